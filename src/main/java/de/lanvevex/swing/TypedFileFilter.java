package de.lanvevex.swing;

import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 *
 * FileFilter filters files in a FileChooser by file-suffix.
 * The suffixes allowed depend on a FileType.
 *
 */

public class TypedFileFilter extends FileFilter {

    /**
     * Filled once by the static initializer, one filter per TYPE whose suffix ImageIO can write.
     * getImageIOFileFilter hands this same instance to every caller.
     */
    private static final Vector<TypedFileFilter> imageIOSupportedFileFilters=new Vector<>();

    public interface FileType{

        /**
         * 
         * @return the filetype suffix, that means the string after '.' in a valid filename
         */
        public String getSuffix();

        /**
         * 
         * @return the description of the filetype   
         */
        public String getDescription();
    }

    /**
     * FileTypes for saving an image.
     * Only some of them may be supported by Javas ImageIO.
     */
    public enum TYPE implements FileType{
        JPG(  "jpg", "jpeg image *.jpg" ), 
        PNG(  "png", "png image *.png" ), 
        GIF(  "gif", "gif image *.gif" ), 
        BMP(  "bmp", "bmp image *.bmp" ), 
        SVG(  "svg", "svg graphics *.svg" ), 
        EMF(  "emf", "emf graphics *.emf" ), 
        PS(   "ps", "ps document *.ps" ),
        PDF(  "pdf", "pdf document*.pdf");

        private final String suffix;
        private final String description;

        private TYPE(String suffix, String description){
            this.suffix = suffix;
            this.description=description;
        }

        @Override
        public String getSuffix(){return suffix;}

        @Override
        public String getDescription(){return description;}

    }

    static{
        // Rescans the class path so writer plugins added after ImageIO first loaded are counted
        // before the format names are read.
        ImageIO.scanForPlugins();
        // Filters keep TYPE declaration order. A TYPE gets at most one filter because the inner
        // loop stops at its first match. Names are compared ignoring case.
        for(TYPE type:TYPE.values()){
            for(String imageFormat:ImageIO.getWriterFormatNames()){
                if(imageFormat.equalsIgnoreCase(type.getSuffix())){
                    imageIOSupportedFileFilters.add(new TypedFileFilter(type));
                    break;
                }
            }
        }
    }

    private FileType type;


    public TypedFileFilter(FileType type) {
        this.type = type;
    }

    /**
     * Get the list of TypedFileFilters which filter the file-types of TYPE supported by Javas ImageIO.
     * @return the shared list of filters
     */
    public static Vector<TypedFileFilter> getImageIOFileFilter(){
    	initFilters();
        return imageIOSupportedFileFilters;
    }

    /**
     * Builds a new filter for each type in array order and keeps duplicates. An empty array gives
     * an empty Vector.
     */
    public static Vector<TypedFileFilter> getFileFilter(FileType[] types) {
        Vector<TypedFileFilter> fileFilter = new Vector<TypedFileFilter>();
        for(FileType type:types){
            fileFilter.add(new TypedFileFilter(type));
        }
        return fileFilter;
    }

    /**
     * The returned FileType keeps the given strings as they are. match compares against the
     * lowercased file name, so a suffix with upper-case letters never matches there.
     */
    public static FileType createFileType(final String suffix, final String description){
        return new FileType(){

            public String getDescription() {
                return description;
            }

            public String getSuffix() {
                return suffix;
            }

        };
    }

    private static synchronized void initFilters(){
    	if(imageIOSupportedFileFilters.size()>0)return;
    }
    
    /**
     * Test if the suffix of the filename is identical to the suffix of this filter type.
     * Always false for null file.
     * Does not test if the file really exists. 
     */
    public boolean match(File file){
    	if(file == null)return(false);
        // The dot is part of the test, so "mypng" does not match the png type but "a.png" and
        // "A.PNG" do.
        return file.getName().toLowerCase().endsWith("."+type.getSuffix());
    }

    /**
     * 
     * @return the first matching file type for the given file or null, if no file type matches.
     */
    public final static TYPE getType(File file){
        for(TYPE type:TYPE.values()){
            if(file.getName().toLowerCase().endsWith("."+type.getSuffix()))return(type);
        }             
        return(null);
    }

    @Override
    public boolean accept(File f) {
        // Directories are always accepted so the chooser can still navigate into them.
        if (f.isDirectory()) {
                return true;
            }

            if (f.getName().toLowerCase().endsWith("."+type.getSuffix())) {
                return true;
            }

        return false;
    }

    /**
     * 
     * @return the file type of this FileFilter
     */
    public FileType getType(){
        return type;
    }

    @Override
    public String getDescription() {
        return type.getDescription();
    }

    public String toString() {
        return type.getSuffix();
    }

}
