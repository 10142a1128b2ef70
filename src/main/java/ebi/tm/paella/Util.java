package ebi.tm.paella;

import java.net.URL;

import javax.swing.ImageIcon;

/*******************************************************************************
 * Utilites methods.
 * 
 *
 ******************************************************************************/
public class Util {

	/** Returns an ImageIcon loaded from the given class path resource. */
	protected static ImageIcon createImageIcon(String path) {
		Class cls;
        // The class is looked up once and cached; any class from this jar would give the same
        // class loader.
        if (annotatePanelClass == null) {
        	cls = classForName("ebi.tm.paella.AnnotatePanel");
            annotatePanelClass = cls;
        } else {
        	cls = annotatePanelClass;
        }
		
	    URL imgURL = cls.getClassLoader().getResource ( path );
	    
	    // A missing resource gives a null URL here, which the ImageIcon constructor rejects.
	    return new ImageIcon(imgURL);
	}
	
    static Class annotatePanelClass;
    
    static Class classForName(String n) {
	try {
	    return Class.forName(n);
	} catch (ClassNotFoundException ex) {
	    // Turns the checked exception into an error so callers need no handler.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
