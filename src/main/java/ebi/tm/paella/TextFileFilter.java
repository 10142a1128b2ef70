/*
 * Limits the file chooser to folders and to .txt, .pdf and .html files, and hides the annotated_
 * result files that the analyze panel writes.
 */
package ebi.tm.paella;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*******************************************************************************
 * Accept any types of documents: HTML, PDF, or plain text.
 * 
 *  
 ******************************************************************************/
public class TextFileFilter extends FileFilter {
    
    /**
     * Acceptable file(filename extension)
     * 
     * @return boolean
     */
    public boolean accept(File f) {
        // Directories are always accepted so the user can still navigate.
        if (f.isDirectory()) {
            return true;
        }

        // Names longer than ten characters that start with annotated_ are rejected before any
        // extension check.
        if (f.getName().length()>10 && f.getName().substring(0,10).equals("annotated_")){
            return false;
        }
        
        String extension;
        
        // A leading dot gives no extension, so ".txt" alone is rejected, while "Report.PDF" yields
        // ".pdf" and passes.
        if (f.getName().length()>4 && f.getName().lastIndexOf('.')>0) {
            extension = (f.getName().substring(f.getName().lastIndexOf('.'))).toLowerCase();
            
            
            if (extension.equals(".txt")) {
                return true;
            }
            
            if (extension.equals(".pdf")) {
                return true;
            }

            // Only the four-letter .html form is accepted here.
            if (extension.equals(".html")) {
                return true;
            }
       }

        return false;
    }

    /**
     * @return String
     */
    public String getDescription() {
        return "Text, HTML or PDF files";
    }    
}
