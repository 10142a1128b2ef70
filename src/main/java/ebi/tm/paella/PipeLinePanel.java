/*
 * Shows the pipe names loaded from the server in a combo box under a titled border. The box is
 * public so Paella can hand it to the analyze panel, which reads its selected index.
 */
package ebi.tm.paella;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/*******************************************************************************
 * This class is the panel which allows the user to select the pipe.
 * 
 *  
 ******************************************************************************/
public class PipeLinePanel extends JPanel {
    
    public JComboBox selectionList;
    
    public PipeLinePanel(String title, String[] choices){
        super(new GridLayout(1, 1));

        this.setBackground(Color.white);
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray,3), title, TitledBorder.LEFT, TitledBorder.TOP,new Font(this.getFont().getName(), Font.BOLD, this.getFont().getSize() + 2)));
      
        selectionList = new JComboBox(choices);
        // The first pipe is preselected, so choices needs at least one entry; JComboBox rejects
        // index 0 on an empty list.
        selectionList.setSelectedIndex(0);
        selectionList.setBackground(Color.white);
        
        this.add(selectionList);
    }
    
}
