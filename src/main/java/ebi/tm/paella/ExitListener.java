package ebi.tm.paella;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*******************************************************************************
 * This class is to close the application when the window is closed.
 * 
 *  
 ******************************************************************************/
public class ExitListener extends WindowAdapter {
  /**
   * Ends the whole JVM, so closing the main window skips any further cleanup.
   */
  public void windowClosing(WindowEvent e) {
    System.exit(0);
  }
}
