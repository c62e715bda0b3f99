/*
 * Shows one slide as a small draggable thumbnail, its ID and title above a scaled background
 * image, with editing offered through a right-click menu. A press makes the thumbnail the
 * slideshow component's current slide; dragging moves it, and each drag or release asks that
 * component to resize. Edit entries come back here, while removal goes to the slideshow component
 * as a command with the slide ID. Editing the image opens a draw pane that reports back through
 * changeFired, which saves the drawing in the project's media folder and reloads it as the
 * thumbnail.
 */
package evletec.editor;

import dalritec.drawpane.DrawPane;
import dalritec.drawpane.DrawPaneListener;

import evletec.simple.SimpleMediaManager;
import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlideshow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class SlideComponent extends JPanel implements ActionListener, DrawPaneListener{

	SlideshowComponent slideshowComponent;
	SimpleSlide slide;
	/**
	 * Top-left corner of the thumbnail inside its parent; every setBounds call pairs these with
	 * the fixed width and height.
	 */
	int posX, posY;
	int width = 160, height = 120; 
	Image backgroundimage;
	JLabel jl_image, jl_title;
	
	private boolean selected = false;	
	
	public SlideComponent(SlideshowComponent slideshowComponent, SimpleSlide slide, int x, int y){
		super(new BorderLayout(),true);
		this.slideshowComponent = slideshowComponent;
		this.slide = slide;
		posX = x;
		posY = y;
		
		setBounds(posX, posY, width, height);
		
		if (this.slide.hasTitle()){
			jl_title = new JLabel(slide.getID()+" "+slide.getTitle());
		} else {
			jl_title = new JLabel(slide.getID());
		}
		
		add(jl_title, BorderLayout.NORTH);
		
		jl_image = new JLabel();

		// Images are looked up by the slide's reference; when none is found a generated
		// placeholder is used instead, so the icon below has an image to scale.
		backgroundimage = SimpleMediaManager.getImage(slide.getBackgroundimage_ref());
		if (backgroundimage == null){
			backgroundimage = createDefaultIcon(); 
		}
		jl_image.setIcon(new ImageIcon(backgroundimage.getScaledInstance(150, 90, Image.SCALE_SMOOTH)));
		add(jl_image, BorderLayout.CENTER);
		
		setBorder(new LineBorder(new Color(0x99aabbcc, true), 3, true));
		
		Adapter4Mouse a4m = new Adapter4Mouse();
		addMouseListener(a4m);
		addMouseMotionListener(a4m);
		
	}

	Image createDefaultIcon(){
		BufferedImage bi = new BufferedImage(800, 480, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)bi.getGraphics();
		g.setColor(new Color(0x99ff9900, true));// alpha argb
		g.fillRect(0, 0, 800, 480);
		g.setColor(Color.black);
		g.drawRect(0, 0, 800, 480);
		g.drawLine(1, 1, 800, 480);
		g.drawLine(1, 480, 800, 1);
		return createImage(bi.getSource());
	}
	
	/**
	 * Swaps the border colour to mark selection and keeps the old border's thickness, 3 from the
	 * constructor; the new border is built without the rounded-corner flag.
	 */
	public void setSelected(boolean selected){
		this.selected = selected;
		LineBorder border = (LineBorder)getBorder();
		if (this.selected) {
			border = new LineBorder(new Color(0xff9999ff, true), border.getThickness());
		} else {
			border = new LineBorder(new Color(0x99cccccc, true), border.getThickness());
		}
		setBorder(border);
		repaint();
	}
	
	public int getPosX() {return posX;}
	public void setPosX(int posX) {this.posX = posX;}
	
	public int getPosY() {return posY;}
	public void setPosY(int posY) {this.posY = posY;}
	
	public SimpleSlide getSlide() {return slide;}
	public void setSlide(SimpleSlide slide) {this.slide = slide;}
	
	public SlideshowComponent getSlideshowComponent() {return slideshowComponent;}
	public void setSlideshowComponent(SlideshowComponent slideshowComponent) {this.slideshowComponent = slideshowComponent;}
	SimpleSlideshow getSlideshow(){return slideshowComponent.getSlideshow();}
	
	public Image getBackgroundimage() {return backgroundimage;}
	public void setBackgroundimage(Image backgroundimage) {this.backgroundimage = backgroundimage;}
	
	/**
	 * Edit entries keep their label as action command, which actionPerformed matches; removal
	 * instead carries a command such as "remove slide external 4" for slide ID 4, handled by the
	 * slideshow component.
	 */
	void openSlidePopup(int x, int y){
		JPopupMenu pop = new JPopupMenu();
		JMenuItem jmi_edit = new JMenuItem("edit");
		jmi_edit.addActionListener(this);
		pop.add(jmi_edit);
		JMenuItem jmi_editImage = new JMenuItem("edit image");
		jmi_editImage.addActionListener(this);
		pop.add(jmi_editImage);
		pop.addSeparator();
		JMenuItem jmi_removeSlide = new JMenuItem("remove slide");
		jmi_removeSlide.setActionCommand("remove slide external "+slide.getID());
		jmi_removeSlide.addActionListener(slideshowComponent);
		pop.add(jmi_removeSlide);
		pop.show(this, x, y);
	}

	void setPosition(int x, int y){
		posX = x;
		posY = y;
		setBounds(posX, posY, width, height);
	}
	
	public void edit(){
		SlidePane spane = new SlidePane(this);
		int opt=-1;
		// showOptionDialog returns -1 when the dialog is closed without a choice, so the loop
		// reopens it until "done" (index 0) is pressed.
		while(opt<0){
			opt = JOptionPane.showOptionDialog(this,spane, "title", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[]{"done",}, "done");
		}
		if (slide.hasTitle()){
			jl_title.setText(slide.getID()+" "+slide.getTitle());
		}
	}
	
	/**
	 * The draw pane loads the slide's current background file from the project's media folder and
	 * reports changes through changeFired on this component.
	 */
	public void editImage(){
		DrawPane drawpane=new DrawPane("16:10");
		drawpane.addListener(this);
		System.out.println("SlideComponent.actionPerformed -> edit image "+slide.getBackgroundimage_ref());
		drawpane.setImageName(slide.getBackgroundimage_ref());
		drawpane.loadImage("./projects/"+slideshowComponent.getSlideshow().getTitle()+"/media/"+slide.getBackgroundimage_ref());
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		String com = ae.getActionCommand();
		if (com.equals("edit")) {
			edit();
		}else if (com.equals("edit image")) {
			editImage();
		}
		
	}

	/**
	 * Only "set background" changes the slide; every command still triggers a revalidate and
	 * repaint.
	 */
	@Override
	public void changeFired(String com, Object source) {
		DrawPane drawpane = (DrawPane) source;
		if (com.equals("set background")){
			String imageName = drawpane.getImageName();
			// Stored names always end in .v: a drawing named sky becomes sky.v, written to
			// ./projects/<title>/media/sky.v and registered under that same name.
			if (!imageName.endsWith(".v")){
				imageName = imageName+".v";
			}
			slide.setBackgroundimage_ref(imageName);
			System.out.println("EditorSlidePane.changeFired -> "+imageName);
			Properties p = drawpane.getAssociatedImage();
			// store, reload, update
			String filepath = "./projects/"+slideshowComponent.getSlideshow().getTitle()+"/media/";
			// If creating the folder or writing the XML fails, the method returns early with the
			// draw pane still open and the old thumbnail shown, while the slide's reference
			// already holds the new name.
			try {
				File f = new File(filepath);
				if (!f.exists()) {f.mkdirs();}
				try (FileOutputStream out = new FileOutputStream(filepath+slide.getBackgroundimage_ref())) {
					p.storeToXML(out, "", "UTF-8");
				}
			} catch (Exception ex) {ex.printStackTrace(); return;}
			// The media manager loads the file under imageName, which the static getImage then
			// finds; this works because the slide reference was set to imageName above.
			SimpleMediaManager m_mgr = slideshowComponent.getMediaManager();
			m_mgr.loadImage(filepath+slide.getBackgroundimage_ref(), imageName);
			backgroundimage = SimpleMediaManager.getImage(imageName);
			drawpane.close();
			jl_image.setIcon(new ImageIcon(backgroundimage.getScaledInstance(150, 90, Image.SCALE_SMOOTH)));
		}
		System.out.println("SlideComponent.changeFired -> " + com);
		revalidate();
		repaint();
	}
	
	class Adapter4Mouse extends MouseAdapter {
		boolean pressed = false;
		boolean dragged = false;
		int x = 0, y = 0;
		
		@Override
		public void mousePressed(MouseEvent me) {
			if (!pressed){
				pressed = true;
				x = me.getX();
				y = me.getY();
				setCurrentslide();
			}
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (pressed) {
				// isMetaDown is true for the right button, so a right-click release opens the
				// popup at the release point.
				if (me.isMetaDown()){
					pressed = false;
					x = me.getX();
					y = me.getY();
					openSlidePopup(x,y);
				} else if (dragged){
					pressed = false;
					dragged = false;
					x = 0;
					y = 0;
					System.out.println("mouse component released");
				} else {
					pressed = false;
				}
			}
			repaint();
			// for autoresize. 
			slideshowComponent.resize();
		}

		@Override
		public void mouseDragged(MouseEvent me ) {
			if (pressed && !SwingUtilities.isRightMouseButton(me)) {
				dragged = true;
				// Keeps the pointer over the same spot of the thumbnail: pressed at (10,20) with
				// the thumbnail at (100,100), an event at (15,22) in thumbnail coordinates moves
				// it to (105,102).
				setPosition(posX-x+me.getX(), posY-y+me.getY());
			}
			System.out.println("mouse component drag");
			slideshowComponent.resize();
		}
	}

	private void setCurrentslide(){
		slideshowComponent.setCurrentslide(this);
	}
	
}
