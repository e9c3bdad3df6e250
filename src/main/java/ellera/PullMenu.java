/*
 * Builds a menu bar on a frame or dialog, with current acting as a stack pointer. addHeader nests
 * a new submenu under current and makes it current, and endItem steps back to the parent, so
 * headers and endItem calls must be balanced. Every header and item is recorded as an Mmenu in
 * member. An item's id is also stored as its component name, and MenuAction reads it back and
 * passes it to the window's doMenu.
 */
package ellera;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class PullMenu{ // call me to make menu
	MframeInterface frame;
	MenuAction action;
	Mmenu current;
	JMenuBar bar;
	Mvector member;
	static final long serialVersionUID=255102220001L;
	public PullMenu(MframeInterface frame){
		this.frame=frame;
		bar=new JMenuBar();
		// The frame must be a JDialog or a JFrame for this cast to work.
		if(this.frame instanceof JDialog){
			((JDialog)this.frame).setJMenuBar(bar);
		}else{
			((JFrame)this.frame).setJMenuBar(bar);
		}
		action=new MenuAction();
		current=null;
		member=new Mvector();
	}
	public void addHeader(int mid,String name){
		JMenu submenu=new JMenu(name);
		Mmenu mmenu=new Mmenu(submenu,current,mid);
		if(current==null)bar.add(submenu);
		else current.getItem().add(submenu);
		current=mmenu;
	}
	public void addHeader(String name){
		// A header added without an id gets -1.
		addHeader(-1,name);
	}
	public void addItem(int mid,String name){
		JMenuItem subitem=new JMenuItem(name);
		new Mmenu(subitem,current,mid);
		if(current==null)bar.add(subitem);
		else current.getItem().add(subitem);
		subitem.setName(M.itoc(mid));
		subitem.addActionListener(action);
	}
	public void addSeparator(){
		// Separators are added only inside a header.
		if(current==null)return;
		((JMenu)current.getItem()).addSeparator();
	}
	public void endItem(){
		if(current!=null)current=current.getParent();
	}
	public void setEnabled(int mid,boolean on){
		// Searches from the newest entry, so only the last item with a matching id is changed.
		for(int i=member.size()-1;i>=0;i--){
			Mmenu mmenu=(Mmenu)member.elementAt(i);
			if(mmenu.getId()==mid){
				mmenu.getItem().setEnabled(on);
				break;
			}
		}
	}
	private class Mmenu{
		private Mmenu parent;
		private JMenuItem list;
		private int mid;
	
		Mmenu(JMenuItem tag,Mmenu root,int mid){
			list=tag;
			parent=root;
			this.mid=mid;
			member.addElement(this);
		}
		Mmenu getParent(){
			return parent;
		}
		JMenuItem getItem(){
			return list;
		}
		int getId(){
			return mid;
		}
	}
	private class MenuAction implements ActionListener{
		public void actionPerformed(ActionEvent e){
			int mid=M.ctoi((((JMenuItem)e.getSource()).getName()));
			frame.getWindow().doMenu(mid);
		}
	}
}
