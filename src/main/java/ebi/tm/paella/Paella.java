/*
 * Starts the desktop client. main checks the local version against the server and loads the pipe
 * list through Tag.init, then builds one window of stacked parts: logo, welcome text, file
 * selection, pipe choice and the analyze panel. The selection panel's text field is handed to the
 * analyze panel, and the pipe combo box is assigned to it afterwards, so GO! reads both of the
 * user's choices. If a server request fails, main prints the error and returns before the window
 * is shown.
 */
package ebi.tm.paella;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/*******************************************************************************
 * This class is the main class of Paella which instantiates the windows.
 * 
 *  
 ******************************************************************************/
public class Paella {
    /**
     * Paella current version to be compared with the one on the server.
     */
    public static String version = "v0.81";
	
	public static void main(String args[]){ 
	 
		JFrame mainFrame = null;
		
	    //exit listener
	    mainFrame = new JFrame();
	    // Closing the window ends the JVM through System.exit.
	    mainFrame.addWindowListener(new ExitListener());
	    
	    
	    
	    String[] pipes = null;
	    /* == Is current version ?  =================================*/
	    try{
		    // Any difference from the server's version string, including a reply with no usable
		    // line, shows the update dialog and exits.
		    if (!isCurrentVersion()){
		    	JOptionPane.showMessageDialog(mainFrame, 
	    			"You are using an old version of Paella.\n"+
	    			" Please download and instal the new version from :\n"+
	    			"ftp.ebi.ac.uk/pub/software/textmining/research/paella/",
	    			"Please, Update Paella",
	    			JOptionPane.ERROR_MESSAGE);
		    	System.exit(0);
		    } 
	    
	    
	    	Tag.init();
	    	// The pipe names must be loaded here, before PipeLinePanel is built, because they
	    	// become its combo box items.
	    	pipes = Tag.getChoices();
	    }
	    catch(Exception ex){
	    	System.err.println("Can not setup the connection with the remote server.");
	    	ex.printStackTrace();
	    	return;
	    }
	    
	    
	    
	    //title for all pannels
	    mainFrame.setTitle("Paella - " + version);
	    //welcome message
	    Welcome welcome = new Welcome("Paella","<html>Paella processes your documents and highlights the relevant biological information, given your interest criterion. The core of Paella is situated on a remote server, which does the work for your machine. The remote server is developed and hosted by the European Bioinformatics Institute (EBI).</html>");
	    
	    //select the file
	    SelectPanel sPanel = new SelectPanel("1) Choose the document to be analyzed");
	    //annotation
	    AnnotatePanel aPanel = new AnnotatePanel("3) Analyze the document", "<html></html>",sPanel.fileTextField);
	    //pipe selection
	    PipeLinePanel pPanel = new PipeLinePanel("2) Your interest",pipes);
	    // Wires the combo box into the analyze panel, whose annotate method reads its selected
	    // index as the pipe to request.
	    aPanel.pipeSelection = pPanel.selectionList;

	    //image
	    ImageIcon image = Util.createImageIcon("ebi/tm/paella/resources/paella.png");
	    JButton logo = new JButton(image);
	    logo.setBackground(Color.white);
	    
	    
	    JPanel pane = new JPanel();
	    pane.setBackground(Color.white);
	    
	    /* == build gui ============================================*/
	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
	    
	    c.fill = GridBagConstraints.BOTH;	    
	    c.insets = new Insets(5,5,5,5);
	    c.weightx = 1.0;
	    c.weighty = 0.0;

	      
	    // Every component ends its row, so they stack top to bottom in the order they are added
	    // below, and weighty 0 gives none of them extra height.
	    c.gridwidth = GridBagConstraints.REMAINDER; //end row
	    gridbag.setConstraints(logo,c);
	    
	    c.gridwidth = GridBagConstraints.REMAINDER; //end row
	    gridbag.setConstraints(welcome,c);
	    
	    c.gridwidth = GridBagConstraints.REMAINDER; //end row
	    gridbag.setConstraints(sPanel,c);
	    
	    
	    c.gridwidth = GridBagConstraints.REMAINDER; //end row
	    gridbag.setConstraints(pPanel,c);

	    c.gridwidth = GridBagConstraints.REMAINDER; //end row
	    gridbag.setConstraints(aPanel,c);
	    
	    
	    
	    pane.setLayout(gridbag);
	    pane.add(logo);
	    pane.add(welcome);
	    pane.add(sPanel);
	    pane.add(pPanel);
	    pane.add(aPanel);
	    
	    /* == windows ==============================================*/
	    mainFrame.getContentPane().add(pane);
	    mainFrame.addWindowListener(new ExitListener());


	    mainFrame.setSize(new Dimension(500,550));
	    mainFrame.setVisible(true);
	    
	    
	    
	}
	
	/**
	 * Returns true is the version of Paella (local) is 
	 * the same as the one on the server.
	 * 
	 * @return boolean
	 * @throws MalformedURLException
 	 * @throws IOException
	 * @throws ProtocolException
	 */
	public static boolean isCurrentVersion() throws MalformedURLException, IOException, ProtocolException{
		HttpURLConnection connection; 



		// The base address comes from the paella.server system property, with a built-in default,
		// and the version file path is appended to it.
		connection = (HttpURLConnection) new URL(System.getProperty("paella.server", "http://paella.example") + "/paella/version.txt").openConnection();
		connection.setRequestMethod("GET");
		connection.setDoInput(true);
		connection.connect();
		
		//read the version from the server
		BufferedReader inputReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		String line = null;
		while( (line=inputReader.readLine()) != null){
			
			// Only the first non-blank line counts, and it is compared untrimmed with version:
			// "v0.81" matches, but "v0.81 " with a trailing space does not.
			if (!line.trim().equals("")){
				inputReader.close();
				return line.equals(version);
			}
			
		}
		
		inputReader.close();
		// A reply with no non-blank line counts as out of date.
		return false;
	}
}
