package de.lanvevex.system;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A program run in a process of its own: its input is fed through a ProcessInputStream, its
 * output can be read, and its error output is passed on to System.err.
 */
public class ExternalProcess {
	private final String[] command;
	private final String[] env;
	private final File workingDir;
	private Process process;
	private ProcessInputStream processInput;

	/**
	 * @param command the program and its arguments
	 * @param env settings "name=value" added to the environment of this program
	 * @param workingDir directory the program runs in, null for the current one
	 */
	public ExternalProcess(String[] command, String[] env, File workingDir) {
		this.command = command;
		this.env = env;
		this.workingDir = workingDir;
	}

	public void start() throws IOException {
		ProcessBuilder processBuilder = new ProcessBuilder(command).directory(workingDir);
		for (String setting : env) {
			int index = setting.indexOf('=');
			processBuilder.environment().put(setting.substring(0, index), setting.substring(index + 1));
		}
		process = processBuilder.start();
		processInput = new ProcessInputStream(process.getOutputStream());
		final InputStream errorStream = process.getErrorStream();
		Thread errorThread = new Thread() {
			@Override
			public void run() {
				try {
					errorStream.transferTo(System.err);
				} catch (IOException e) {
				}
			}
		};
		errorThread.setDaemon(true);
		errorThread.start();
	}

	/** @return the standard output of the program */
	public InputStream getProcessOutput() {
		return process.getInputStream();
	}

	/** @return the stream feeding the standard input of the program */
	public ProcessInputStream getProcessInput() {
		return processInput;
	}

	/** Kills the program. */
	public void abort() {
		process.destroy();
	}
}
