/*
 * Panel that paints with antialiasing for shapes and text and with quality rendering. main is a
 * demo: it shows a frame with absolute layout that holds one such panel and a button with a
 * Unicode-escaped label set in M.boldFont, and it prints that font's name.
 */
package ellera;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

class TransPanel extends JPanel
{
	public void paintComponent (Graphics g)
	{
Graphics2D d2 = (Graphics2D)g ;
		d2 .setRenderingHint ( RenderingHints . KEY_ANTIALIASING , RenderingHints . VALUE_ANTIALIAS_ON ) ;
		d2 .setRenderingHint ( RenderingHints . KEY_TEXT_ANTIALIASING , RenderingHints . VALUE_TEXT_ANTIALIAS_ON ) ;
		d2 .setRenderingHint ( RenderingHints . KEY_RENDERING , RenderingHints . VALUE_RENDER_QUALITY ) ;
		// The hints are set on the Graphics before super paints, so the panel's painting uses
		// them.
		super .paintComponent ( d2 ) ;
	}

	public static void main (String [] args )
	{
		JFrame f =  new JFrame ( ) ;



		JButton b =  new JButton ( "\u0e2a\u0e27\u0e31\u0e2a\u0e14\u0e35" ) ;
		System.out.println(M.boldFont().getName());
		b .setFont ( M.boldFont() );
		b .setBounds ( 268 , 136 , 85 , 35 ) ;
		TransPanel p  =  new TransPanel ( ) ;
		p .setLayout ( null ) ;
		p .setBounds ( 180 , 115 ,650, 450 ) ;


		f .getContentPane ( ) .setLayout ( null ) ;
		f .getContentPane ( ) .add ( p ) ;
		p .add (b);


		f .setBounds ( 180 , 115 ,650, 450 ) ;
		f .setVisible ( true ) ;
	}
}
