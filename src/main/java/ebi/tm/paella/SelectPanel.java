/*
 * Lets the user pick the document to analyze. A button opens a file chooser limited by
 * TextFileFilter, and the chosen absolute path is written into a text field that Paella also hands
 * to the analyze panel. The field can be edited by hand too, and its text, not selectedFile, is
 * what the analyze panel reads.
 */
package ebi.tm.paella;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/*******************************************************************************
 * This class represents the GUI to choose which document to be processed.
 * 
 *  
 ******************************************************************************/
public class SelectPanel extends JPanel{
   
   public JTextField fileTextField;
  
    /**
     * Set only when a file is approved in the chooser; typing in the field does not update it.
     */
    public File selectedFile=null;
   
   public SelectPanel(String title){
       super(new GridLayout(1,3));
       
       this.setBackground(Color.white);
       this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray,3), title, TitledBorder.LEFT, TitledBorder.TOP,new Font(this.getFont().getName(), Font.BOLD, this.getFont().getSize() + 2)));
       
       fileTextField = new JTextField("");
       
       JButton button = new JButton("Select a file");
       button.setBackground(Color.white);
       
       button.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent evt){
               
               // The chooser opens at the path currently in the field, so a second pick starts
               // where the previous one was.
               JFileChooser jFileChooser = new JFileChooser(fileTextField.getText());
               jFileChooser.setApproveButtonText("Select");
               jFileChooser.setFileFilter(new TextFileFilter());
               // Cancelling the dialog leaves both the field and selectedFile unchanged.
               if (jFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
                   fileTextField.setText(jFileChooser.getSelectedFile().getAbsolutePath());
                   selectedFile = jFileChooser.getSelectedFile().getAbsoluteFile();
               }
           }
       });
       
       // == build gui ======================================
       GridBagLayout gridbag = new GridBagLayout();
       GridBagConstraints c = new GridBagConstraints();
       
       
       c.fill = GridBagConstraints.BOTH;
       c.insets = new Insets(1,2,1,2);
       
       c.weightx = 1.0;
       c.weighty = 0.0;
       // Both components end their rows, so the text field sits above the button.
       c.gridwidth = GridBagConstraints.REMAINDER; //end row
       c.weightx = 2.0;
       gridbag.setConstraints(fileTextField,c);
       
       
       c.gridwidth = GridBagConstraints.REMAINDER; //end row
       c.weightx = 1.0;
       gridbag.setConstraints(button,c);
       
       this.setLayout(gridbag);
       
       
       this.add(fileTextField);
       this.add(button);
       
   }
}
