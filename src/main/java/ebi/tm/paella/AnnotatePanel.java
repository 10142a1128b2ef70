/*
 * Builds the step-three panel, a GO! button above a status label, and sends the chosen document to
 * the remote tagger when the button is pressed. The click reads the path from the text field
 * shared with the file-selection panel and calls annotate. annotate opens the file, picks a
 * document type from its extension, and passes the stream and the selected pipe index to Tag.tag.
 * It then writes the returned HTML next to the input and opens it in a browser. Each failing step
 * puts an error message in the label and returns early.
 */
package ebi.tm.paella;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/*******************************************************************************
 * This class represents the button to process the selected document.
 * 
 *  
 ******************************************************************************/
public class AnnotatePanel extends JPanel {
    
    /**
     * Status line that annotate rewrites at each stage, wrapping every message in html tags.
     */
    public JLabel jtext;
    public JTextField selectFileTextField;
    /**
     * Not created here: Paella assigns it after construction to the pipe panel's combo box, and
     * annotate reads its selected index, so it must be set before GO! is pressed.
     */
    public JComboBox pipeSelection;
    
    public AnnotatePanel(String title, String text, JTextField selectFileTextField){
        // The GridLayout given here is replaced by the GridBagLayout set further down.
        super(new GridLayout(1, 1));
        
        this.selectFileTextField = selectFileTextField;
        
        this.setBackground(Color.white);
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray,3), title, TitledBorder.LEFT, TitledBorder.TOP,new Font(this.getFont().getName(), Font.BOLD, this.getFont().getSize() + 2)));

        
        jtext = new JLabel(text);
        
        JButton button = new JButton("GO!");
        button.setBackground(Color.white);
        
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
            	// The path is read from the shared text field at click time, so a path typed by
            	// hand works as well as one picked in the chooser.
            	File docToprocess = new File(AnnotatePanel.this.selectFileTextField.getText()); 
 
                annotate(docToprocess);
            }
        });
        
        
        
        // == build gui ======================================
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        
        
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(1,2,1,2);
        
        c.weightx = 1.0;
        c.weighty = 0.0;
        // Both components end their rows, so the button sits above the label; the weightx of 2.0
        // on the next line overrides the 1.0 set just before it.
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        c.weightx = 2.0;
        gridbag.setConstraints(button,c);
        
        
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        c.weightx = 1.0;
        gridbag.setConstraints(jtext,c);
        
        this.setLayout(gridbag);
        
        
        this.add(button);
        this.add(jtext);
    }
    
    public void annotate(File file){
        
    	/* == Change text ===========================================*/
    	jtext.setText("<html>" + "Processing " + file.getName() + " ..." + "</html>");

    	
    	
    	
		FileInputStream fis = null;
    	Writer docWriter = null;
    	
    	/* == Process the document ==================================*/
    	try{
    		fis = new FileInputStream(file);
    	}
    	catch(IOException ex){
    		jtext.setText("<html>Can not open the file " + file.getAbsolutePath() + "</html>");
    		return;
    	}
    	
    	String htmlResult = null;
    	
    	int typeFlag=-1;
    	// Extensions are matched case-insensitively and without the dot. A name matching none of
    	// these leaves typeFlag at -1, for which Tag.tag adds no filters prefix.
    	if (file.getName().toLowerCase().endsWith("txt")){
    		typeFlag=Tag.TEXT;
    	}

		if (file.getName().toLowerCase().endsWith("html")){
			typeFlag=Tag.HTML;
		}
		
        if (file.getName().toLowerCase().endsWith("pdf")){
        	typeFlag=Tag.PDF;
        }
    	
    	try{
    		htmlResult = Tag.tag(fis,typeFlag,pipeSelection.getSelectedIndex());
    	}
    	catch(MalformedURLException ex){
    		// MalformedURLException extends IOException, so this catch must stay before the
    		// IOException one or it becomes unreachable and the class no longer compiles.
    		jtext.setText("<html>Can not contact the remote server.</html>");
    		return;
    	}
    	catch(IOException ex){
    		jtext.setText("<html>Can not setup the connection with the remote server.</html>");
    		return;
    	}
    	
    	/* == Write the result=======================================*/
    	//let the output be a html file
    	File outputFile = new File((file.getAbsoluteFile().getParent() + "/annotated_" + file.getName().replaceAll(" ", "") + ".html").replaceAll(".html.html", ".html"));
    	try{
    		// The output name drops spaces and ends in .html: "My doc.txt" becomes
    		// annotated_Mydoc.txt.html, and "page.html" becomes annotated_page.html. createNewFile
    		// does nothing if the file exists, and FileWriter then overwrites it.
    		outputFile.createNewFile();
    		docWriter = new FileWriter(outputFile);
    		docWriter.write(htmlResult);
    		
    		docWriter.flush();
    		docWriter.close();	
    	}
    	catch (IOException ex){
    		try{
    			// A failure while closing is ignored so that the write error message is still
    			// shown.
    			if (docWriter != null) docWriter.close();
    		}
    		catch (IOException closeEx){
    		}
    		jtext.setText("<html>" + "Can not write the result in the file " + outputFile.getAbsolutePath() + "</html>");
    		return;
    	}
    	
    
    	
    	
    	jtext.setText("<html>" + "The document has been analyzed. You can find the result here: " + outputFile.getAbsolutePath() + "</html>");
    	
    	
    	
    	try {

    		URL url = new URL("file:////" + outputFile.getAbsolutePath());
    		
    		
    		// A failure to open the browser is only printed, because the label already shows where
    		// the result was saved.
    		BrowserLauncher.openURL(url.toString());
    		
    		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	
    }

    
 
}
