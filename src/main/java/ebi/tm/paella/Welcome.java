/*
 * Shows an introductory text inside a light gray titled border; Paella passes the text as HTML,
 * which the JLabel renders.
 */
package ebi.tm.paella;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/*******************************************************************************
 * This class is the welcome panel.
 * 
 *  
 ******************************************************************************/
public class Welcome extends JPanel {
    
    public Welcome(String title, String text){
        super(new GridLayout(1, 1));
       
        this.setBackground(Color.white);
        // The title is italic and four points above the default size, unlike the bold titles of
        // the other panels.
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.lightGray,3), title, TitledBorder.LEFT, TitledBorder.TOP,new Font(this.getFont().getName(), Font.ITALIC, this.getFont().getSize() + 4)));
        
        JLabel jlabel = new JLabel(text);
        
        this.add(jlabel);
    }
}
