package de.lanvevex.mapman.store;

import de.lanvevex.mapman.gui.project.ProjectTree;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A store of mappings, pathways and experiment data files: an index file plus the files, all
 * under one base. Each line of the index reads id, type (Mapping, Pathway or DataFile), name and
 * the file names, separated by tabs; lines starting with # are comments.
 */
public abstract class MapManStore {

	private static final String INDEX = "index.txt";

	protected ProjectTree tree;
	private LinkedHashMap<Integer, Ressource> ressources;
	private boolean modal = true;
	private JDialog progressDialog;
	private JProgressBar progressBar;

	protected MapManStore(ProjectTree tree) {
		this.tree = tree;
	}

	/** Returns the URL the index and the files of the store lie under, ending with a slash. */
	protected abstract URL getBase() throws MapManStoreException;

	private synchronized LinkedHashMap<Integer, Ressource> getIndex() throws MapManStoreException {
		if (ressources == null) {
			URL base = getBase();
			LinkedHashMap<Integer, Ressource> index = new LinkedHashMap<Integer, Ressource>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(base, INDEX).openStream(), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.trim().length() == 0 || line.startsWith("#"))
							continue;
						String[] f = line.split("\t");
						int id = Integer.parseInt(f[0].trim());
						String[] files = new String[f.length - 3];
						System.arraycopy(f, 3, files, 0, files.length);
						if (f[1].equals("Mapping"))
							index.put(id, new Mapping(this, id, f[2], files));
						else if (f[1].equals("Pathway"))
							index.put(id, new Pathway(this, id, f[2], files));
						else if (f[1].equals("DataFile"))
							index.put(id, new DataFile(this, id, f[2], files));
						else
							throw new Exception("unknown type '" + f[1] + "' in line: " + line);
					}
				} finally {
					reader.close();
				}
			} catch (Exception e) {
				throw new MapManStoreException("Cannot read the store index " + base + INDEX + ": " + e, e);
			}
			ressources = index;
		}
		return ressources;
	}

	public Ressource getRessource(Integer ressourceId) throws MapManStoreException {
		Ressource ressource = getIndex().get(ressourceId);
		if (ressource == null)
			throw new MapManStoreException("The store holds no ressource " + ressourceId);
		return ressource;
	}

	/**
	 * The index holds one version of each ressource, so there is never a newer one than that
	 * returned by getRessource: null, or the exception getRessource throws.
	 */
	public Ressource newerRessourceAvailable(Integer ressourceId) throws MapManStoreException {
		getRessource(ressourceId);
		return null;
	}

	public Ressource[] getPathways() throws MapManStoreException {
		return getRessources(Pathway.class);
	}

	public Ressource[] getMappings() throws MapManStoreException {
		return getRessources(Mapping.class);
	}

	private Ressource[] getRessources(Class<? extends Ressource> type) throws MapManStoreException {
		Vector<Ressource> v = new Vector<Ressource>();
		for (Ressource ressource : getIndex().values())
			if (type.isInstance(ressource))
				v.add(ressource);
		return v.toArray(new Ressource[v.size()]);
	}

	/**
	 * Opens a file of the store. While the store is not modal, the name of the ressource loading
	 * is shown in a window that does not block, until setFinished.
	 */
	InputStream openStream(String fileName, final String ressourceName) throws Exception {
		if (!modal)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (progressDialog == null) {
						progressDialog = new JDialog(SwingUtilities.getWindowAncestor(tree), "MapManStore");
						progressBar = new JProgressBar();
						progressBar.setIndeterminate(true);
						progressBar.setStringPainted(true);
						progressDialog.add(progressBar);
						progressDialog.setSize(360, 70);
						progressDialog.setLocationRelativeTo(tree);
					}
					progressBar.setString("loading " + ressourceName);
					progressDialog.setVisible(true);
				}
			});
		return new URL(getBase(), fileName).openStream();
	}

	/** Modal means the store shows no window of its own while loading. */
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/** Closes the loading window. */
	public void setFinished() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (progressDialog != null)
					progressDialog.dispose();
				progressDialog = null;
			}
		});
	}
}
