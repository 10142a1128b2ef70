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
	    URL imgURL = AnnotatePanel.class.getClassLoader().getResource ( path );
	    
	    // A missing resource gives a null URL here, which the ImageIcon constructor rejects.
	    return new ImageIcon(imgURL);
	}
}
