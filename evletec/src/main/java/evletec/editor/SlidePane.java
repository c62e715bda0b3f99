/*
 * Builds the Swing editor for one slide: a title field and a background image preview, plus a
 * scrollable column of selections, each holding a column of editable texts. Every edit is written
 * straight into the slide model taken from the SlideComponent, so the panes hold no separate copy
 * to save later. Buttons carry commands such as "remove selection 3" or "set target 2", which the
 * owning Mutable pane parses back to a counter id. After each such command the owning pane calls
 * notifyScrollpane so the outer scroll pane lays out again.
 */
package evletec.editor;

import evletec.simple.SimpleSelection;
import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlideText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class SlidePane extends JPanel implements ActionListener, CaretListener{

	/**
	 * Taken from slideComponent at construction; all inner panes read and change this same slide
	 * object.
	 */
	SimpleSlide slide; 
	SlideComponent slideComponent;
	JScrollPane jsp_selection;
	MutableSelectionsPane msp;
	JTextField jtf_slideTitle;

	
	public SlidePane(SlideComponent slideComponent)
	{
		// Double buffered BorderLayout with 5 pixel gaps; the image area goes in CENTER and the
		// selection column in WEST.
		super(new BorderLayout(5,5), true);
		this.slideComponent = slideComponent;
		slide = slideComponent.getSlide();
		setPreferredSize( new Dimension(760,400));
		
		//get the pictures pane and add it
		JScrollPane jsp_image = new JScrollPane(new SlideImagePane());
		jsp_image.setPreferredSize( new Dimension(400,240));
		JPanel jp_image = new JPanel(new BorderLayout(5,5), true);
		JPanel jp_slideTitle = new JPanel( new GridLayout(0,2,5,5), true);
		// The field is filled from the slide's current title and feeds changes back through both
		// listeners registered below.
		jtf_slideTitle = new JTextField(slide.getTitle());
		jtf_slideTitle.addCaretListener(this);
		jtf_slideTitle.addActionListener(this);
		jtf_slideTitle.setActionCommand("title changed");
		jp_slideTitle.add(new JLabel("slide titel:"));
		jp_slideTitle.add(jtf_slideTitle);
		jp_image.add(jp_slideTitle,BorderLayout.NORTH);
		jp_image.add(jsp_image,BorderLayout.CENTER);
		jp_image.add(new JLabel(""),BorderLayout.SOUTH);
		add( jp_image, BorderLayout.CENTER);
		
		//get the text and selection panel
		JPanel jp_selection = new JPanel (new BorderLayout(), true);
		jp_selection.setPreferredSize( new Dimension(330,400));
		add(jp_selection, BorderLayout.WEST);
		
		JPanel jp_selection_top = new JPanel( new GridLayout(0,1,5,5), true);
		jp_selection_top.add( new JLabel("slide "+slide.getID()+",selections:"));
		JPanel jp_buttons = new JPanel( new GridLayout(0,2,5,5), true);
		jp_buttons.add( new JLabel(" "));
		// The pane must exist before its button, because the "add selection" button sends its
		// events to msp, not to this SlidePane.
		msp = new MutableSelectionsPane();
		JButton jb_addSelection = new JButton("add selection");
		jb_addSelection.addActionListener(msp);
		jp_buttons.add( jb_addSelection);
		jp_selection_top.add(jp_buttons);
		jp_selection.add(jp_selection_top, BorderLayout.NORTH);
		
		jsp_selection = new JScrollPane( msp);
		jsp_selection.setAutoscrolls(true);
		jp_selection.add( jsp_selection, BorderLayout.CENTER);

	}

	public void actionPerformed(ActionEvent ae){
		
		//get the command
		String com = ae.getActionCommand();
		
		//add a selection
		if(com.equals("addSelection")){
			
		}else if(com.equals("title changed")){
			// Fires when Enter is pressed in the title field; caretUpdate below also copies the
			// title on every caret change.
			slide.setTitle(jtf_slideTitle.getText());
		}else if(com.equals("")){
			
		}
	}
	
	/**
	 * this method is used by the children of the slidepane
	 * to notify the slidepane / scrollpane about
	 * changes that may demand a recalulation of the size
	 * of the mutableselectionspane
	 */
	void notifyScrollpane(){
		//recalulate the needed size of the scrollpane
		msp.recalulatePreferredSize();
		// Recomputing msp's size first and then revalidating makes the scroll pane lay out with
		// the new size.
		revalidate();
	}

	public void caretUpdate(CaretEvent e) {
		// Runs on each caret move or edit, so the slide title tracks the field without needing
		// Enter.
		slide.setTitle(jtf_slideTitle.getText());
	}
	
	//---------------------------------------------------- scroll pane stuff
	class MutableSelectionsPane extends JPanel implements ActionListener{
		/**
		 * Source of the ids shown in titles and embedded in action commands; it only grows, so an
		 * id is not reused after a removal.
		 */
		int counter=0;
		ArrayList<SimpleSelection> selections;

		public MutableSelectionsPane(){
			super(true);
			setLayout( new BoxLayout(this, BoxLayout.Y_AXIS));
			
			System.out.println("MutableSelectionsPane.slide has selections -> "+slide.getSelections().size());
			// Kept as the slide's own list, so later adds and removals through the slide are
			// visible here.
			selections = slide.getSelections();
			
			Iterator iter =selections.iterator();
			while (iter.hasNext()) {
				SimpleSelection selection = (SimpleSelection) iter.next();
				addSelectionPane(selection);
			}
		}
		
		public void addSelectionPane(SimpleSelection selection){
			// Null means "make a new one": it gets a fresh id from the slideshow and is added to
			// the slide before its pane is built.
			if(selection == null){
				selection = new SimpleSelection( slideComponent.getSlideshow().getNewId());
				slide.addSelection( selection);
			}
			
			SelectionPane pane = new SelectionPane(this, counter, selection);
			add(pane);
			counter++;
		}
		public void removeSelectionPane(SelectionPane selectionPane){
			// Removes from the model first, then from the panel, so model and view stay in step.
			slide.removeSelection( selectionPane.getSelection());
			remove( selectionPane);
		}
		public void recalulatePreferredSize() {
			Component[] c = getComponents();
			int h = 50, w = 285;
			for(int i=0; i<c.length;i++){
				h += c[i].getMinimumSize().height;
			}
			// Adds a 5 pixel gap between each pair of panes, e.g. two panes of heights 100 and 120
			// give 50 + 220 + 5 = 275.
			h += (c.length -1) * 5;
			
			setMinimumSize( new Dimension(w,h));
				
		}
		public void actionPerformed(ActionEvent ae){
			String com = ae.getActionCommand();
				
			if(com.startsWith("remove selection")){
				// For "remove selection 3" the split gives ["remove","selection","3"], so s[2] is
				// the id matched against each pane.
				String[] s = com.split(" ");
				Component[] c = getComponents();
				SelectionPane sp = null;
				// Walks a copy of the children taken before any removal, so removing a pane inside
				// the loop does not disturb the walk.
				for(int i=c.length-1;i>=0; i--){
					sp = (SelectionPane)c[i];
					if(sp.id.equals(s[2])){
						removeSelectionPane(sp);
					}
						
				}
	
			}else if(com.equals("add selection")){
				addSelectionPane(null);
					
			}
			
			System.out.println("MutableSelectionPane -> "+com);
			// Runs after every command, including unmatched ones, so the outer scroll pane always
			// refreshes.
			notifyScrollpane();
			
		}
	}
	class SelectionPane extends JPanel{
		String id;
		SimpleSelection selection;
		MutableTextPane mtp;

		public SelectionPane(ActionListener al, int id, SimpleSelection selection){
			super( new BorderLayout(5,5), true);
			// Kept as a string so it can be compared directly with the token parsed from the
			// button command.
			this.id = ""+id;
			this.selection = selection;
			
			mtp = new MutableTextPane( selection);

			
			JButton jb_removeSelection = new JButton("remove selection");
			// The owning MutableSelectionsPane receives this command and finds the pane again by
			// the trailing id.
			jb_removeSelection.setActionCommand("remove selection "+id);
			jb_removeSelection.addActionListener(al);
			JButton jb_addText = new JButton("add text");
			// Uses the button's default command, its label "add text", which
			// MutableTextPane.actionPerformed checks for.
			jb_addText.addActionListener(mtp);

			JScrollPane jsp = new JScrollPane(mtp);
			JPanel jp = new JPanel( new GridLayout(0,2,5,5), true);
			jp.add(jb_removeSelection);
			jp.add(jb_addText);
			
			add( jp, BorderLayout.NORTH);
			add( jsp, BorderLayout.CENTER);
			
			setBorder( new TitledBorder(getBorder(), "selection "+id, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
		}
		public SimpleSelection getSelection() {
			return selection;
		}
		
		public void setSelection(SimpleSelection selection) {
			this.selection = selection;
		}

		public void recalculatePreferredSize(){
			// Height follows the text pane's current height plus 25; the preferred width is the
			// current width plus 21.
			setMinimumSize( new Dimension(getWidth(), mtp.getHeight()+25));
			setPreferredSize( new Dimension(getWidth()+21,  mtp.getHeight()+25));
		}
	}

	class HelpTarget{
		private String target;
		private String type;
		HelpTarget(String target, String type){
			this.target = target;
			this.type = type;
		}
		String getTarget(){
			return target;
		}
		public String toString(){
			// The combo box shows this string, for example "slide 7", while getTarget supplies the
			// bare id.
			return type +" "+target;
		}
	}
	/**
	 * with this method you can select a target for a text. it
	 * presents you a list of the selections of the slide and of
	 * all slides of the slideshow
	 * 
	 * @return the id of the chosen target, or null if "no" was chosen
	 */
	String selectTarget() {
		String targetId = "";
		int opt = -1;
		ArrayList<SimpleSlide> slides = slideComponent.getSlideshow().getSlides();
		ArrayList<SimpleSelection> selections = slide.getSelections();
		// Selections of this slide are listed first, then every slide of the slideshow.
		ArrayList<HelpTarget> targets = new ArrayList<HelpTarget>();
		Iterator iter = selections.iterator();
		while (iter.hasNext()) {
			SimpleSelection smt = (SimpleSelection) iter.next();
			targets.add(new HelpTarget(smt.getID(),"selection"));
		}
		iter = slides.iterator();
		while (iter.hasNext()) {
			SimpleSlide _slide =(SimpleSlide) iter.next();
			targets.add(new HelpTarget(_slide.getID(),"slide"));
		}
		JComboBox jcb = new JComboBox( targets.toArray());

		// Closing the dialog returns -1, so the dialog is shown again until a button is pressed
		// and the chosen item has a non-empty id.
		while (opt < 0 || targetId == null || targetId.equals("")) {
			opt = JOptionPane.showOptionDialog(this, new Object[] { jcb,
					"choose the target" }, "choose the target",
					JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
					null, new String[] { "yes", "no" }, "yes");
			// Read after each showing; the id comes from the combo box choice, whichever button
			// was pressed.
			targetId = ((HelpTarget)jcb.getSelectedItem()).getTarget();
		}

		System.out.println("selected target is -> " + targetId);
		// Index 1 is the "no" button, which yields null even though a target was chosen in the
		// box.
		if (opt == 1) {
			return null;
		} else {
			return targetId;
		}
	}

	/**
	 * this one is able to edit the text of a slidetext
	 * and select a target and add/remove a text
<p>
write texts and add or remove to a slide
<p>
structure:  <br>
mutiltextpane <>--(0,*) ---  textpane
 */
	class MutableTextPane extends JPanel implements  ActionListener{
		int counter=0;
		SimpleSelection selection;

		public MutableTextPane(SimpleSelection selection){
			super( new GridLayout(0,1,5,5), true);
			
			this.selection = selection;
			Iterator iter = selection.getTexts().iterator();
			while (iter.hasNext()) {
				SimpleSlideText text = (SimpleSlideText) iter.next();
				addTextPane(text);
			}
		
		}
		
		public void addTextPane(SimpleSlideText text){
			if(text == null){
				// As with selections, null creates a new text with a slideshow id and adds it to
				// the selection's model.
				text = new SimpleSlideText( slideComponent.getSlideshow().getNewId());
				selection.addText( text);
			}
			
			add(new TextPane(this, counter, text));
			counter++;
			recalulatePreferredSize();
		}
		public void removeTextPane(TextPane pane){
			selection.removeText( pane.getText());
			remove( pane);
			recalulatePreferredSize();
		}
		public void recalulatePreferredSize() {
			int c = getComponentCount();
			// Each text pane counts 78 pixels plus 5 between panes, e.g. 3 panes give 3*78 + 2*5 =
			// 244.
			setMinimumSize( new Dimension( 280, c * 78 + (c - 1) * 5));
			setPreferredSize( new Dimension( 280, c * 78 + (c - 1) * 5));
				
		}
		public void actionPerformed(ActionEvent ae){
			String com = ae.getActionCommand();
	
			if(com.startsWith("set target")){
				String[] s = com.split(" ");
				Component[] c = getComponents();
				TextPane tp = null;
				for(int i=c.length-1;i>=0; i--){
					tp = (TextPane)c[i];
					if(tp.id.equals(s[2])){
						// Opens the modal target dialog; a "no" answer stores null as the text's
						// target.
						tp.getText().setTarget(selectTarget());
					}
						
				}

			}else if(com.startsWith("remove text")){
				String[] s = com.split(" ");
				Component[] c = getComponents();
				TextPane tp = null;
				for(int i=c.length-1;i>=0; i--){
					tp = (TextPane)c[i];
					if(tp.id.equals(s[2])){
						removeTextPane(tp);
					}
						
				}
	
			}else if(com.equals("add text")){
				addTextPane(null);
					
			}
			
			System.out.println("MutableTextPane -> "+com);
			// After text changes, the selection column's size is recomputed from its children's
			// minimum sizes.
			notifyScrollpane();
			
		}
	}
	class TextPane extends JPanel implements CaretListener{
		JTextArea jta;
		String id;
		String targetID;
		SimpleSlideText text;
		public TextPane(ActionListener al, int id, SimpleSlideText text){
			super(true);
			this.id = ""+id;
			this.text = text;
			setLayout( new BorderLayout(5,5));
			// Matches the 78 pixels per text that MutableTextPane uses when sizing its column.
			setPreferredSize( new Dimension(280,78));
			jta = new JTextArea( text.getText());
			jta.addCaretListener(this);
			JScrollPane jsp = new JScrollPane( jta);
			jsp.setPreferredSize( new Dimension(280,50));
			
			JButton jb_setTarget = new JButton("set target");
			jb_setTarget.setActionCommand("set target "+id);
			// The "set target" and "remove text" commands go to the owning MutableTextPane, which
			// finds this pane again by id.
			jb_setTarget.addActionListener(al);

			JButton jb_removeText = new JButton("remove text");
			jb_removeText.setActionCommand("remove text "+id);
			jb_removeText.addActionListener(al);
			
			JPanel jp = new JPanel( new GridLayout(0,2,5,5));
			jp.add(jb_setTarget);
			jp.add(jb_removeText);
			
			add( jsp, BorderLayout.CENTER);
			add( jp, BorderLayout.SOUTH);

		}
		
		public SimpleSlideText getText() {
			return text;
		}
		
		public void setText(SimpleSlideText text) {
			this.text = text;
		}

		public void updateTarget( String targetID){
			this.targetID = targetID;
			// Keeps the local field and the model target the same.
			text.setTarget(targetID);
		}

		public void caretUpdate(CaretEvent ce) {
			// Copies the whole text area into the model on each caret event, so typing is stored
			// at once.
			text.setText(jta.getText());
			System.out.println("SlidePane.TextPane.caretUpdate -> "+text.getText());
		}
	}
	
	//---------------------------------------------------------- image pane stuff
	class SlideImagePane extends JComponent{
		public SlideImagePane(){
			setPreferredSize( new Dimension(400,240));		
		}
		public void paintComponent(Graphics g){
			if(slideComponent.getBackgroundimage() != null){
				// Scales the image to a fixed 400 by 240 area that matches the preferred size;
				// nothing is drawn when there is no image.
				g.drawImage(slideComponent.getBackgroundimage(),0,0,400,240,null);
			}
		}
	}
}
