/*
 * Shows a slideshow as a canvas of SlideComponent children in the PALETTE_LAYER, over a tiled
 * grid, with an arrow from each slide to every slide that one of its selections targets. Every
 * menu and popup item sends its command back to actionPerformed, which dispatches to new, load,
 * save, build, run, title and slide editing. New slides are placed at a shared cursor (x, y) that
 * steps diagonally and wraps, and each add, removal or rebuild ends in resize so the preferred
 * size covers all slides. Offline, saving writes XML property files and media under
 * projects/<title>, and building also exports a copy to games/<title> and zips it.
 */
package evletec.editor;

import evletec.basic.GZip;
import evletec.game.SimpleGamePane;
import evletec.simple.SimpleCounter;
import evletec.simple.SimpleMediaManager;
import evletec.simple.SimpleSelection;
import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlideshow;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SlideshowComponent extends JLayeredPane implements ActionListener{

	/**
	 * Model being edited; it is replaced by setSlideshow and newSlideshow, and the slide
	 * components mirror its slide list.
	 */
	SimpleSlideshow		 slideshow;
	/**
	 * Placement cursor for the next SlideComponent, shared by setSlideshow and addSlide; it is not
	 * reset when a new slideshow is shown, so placement carries on from the last position.
	 */
	int					 x					= 10;
	int					 y					= 10;
	/**
	 * When true, load, save and export do nothing; only editing, run and the dialogs work.
	 */
	private boolean		 online;

	/**
	 * Media of the slideshow, saved and loaded next to the XML files under projects/ and games/.
	 */
	SimpleMediaManager	 mediaManager		= new SimpleMediaManager();
	TexturePaint		 texture;

	/**
	 * Selected slide, target of the edit, edit image and remove slide commands; null when nothing
	 * is selected.
	 */
	private SlideComponent currentslide;

	HelpWindow			 helpWindow;
	/**
	 * Kept so runGame can dispose the previous test game before starting another.
	 */
	SimpleGamePane		 testGamePane;

	/**
	 * The passed slideshow gets one new slide added before it is shown, so the caller's model is
	 * changed and the canvas never starts empty.
	 */
	public SlideshowComponent(SimpleSlideshow slideshow, boolean online)
	{
		this.slideshow = slideshow;
		this.online = online;
		mediaManager = new SimpleMediaManager();

		texture = drawBackground();

		SimpleSlide slide = new SimpleSlide(slideshow.getNewId());
		slideshow.addSlide(slide);
		setSlideshow(slideshow);

		// Setting This OverView-Panel Listener
		Adapter4Mouse a4m = new Adapter4Mouse();
		// One adapter instance gets both press/release and drag events, so its fields share the
		// press-drag-release state.
		addMouseListener(a4m);
		addMouseMotionListener(a4m);
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setPaint(texture);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setColor(new Color(0xee00cc66, true));
		g2d.setStroke(new BasicStroke(2f));
		// Connection Lines
		Component[] c = getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
		int mx = 0;
		int _mx = 0;
		int my = 0;
		int _my = 0;

		SlideComponent sc = null;
		// For each ordered pair of distinct slides (i, j), every target of every selection of
		// slide i that names slide j draws one arrow; two selections with the same target draw the
		// same arrow twice.
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof SlideComponent) {
				sc = (SlideComponent) c[i];
				my = sc.getPosY() + sc.getHeight() / 2;
				mx = sc.getPosX() + sc.getWidth() / 2;
				ArrayList<SimpleSelection> selections = sc.getSlide()
						.getSelections();
				SlideComponent _sc = null;
				for (int j = 0; j < c.length; j++) {
					if (i != j && c[j] instanceof SlideComponent) {
						_sc = (SlideComponent) c[j];

						for (SimpleSelection sel : selections) {
							for (String targetID : sel.getTargets()) {
								if (_sc.getSlide().hasID(targetID)) {
									_my = _sc.getPosY() + _sc.getHeight() / 2;
									_mx = _sc.getPosX() + _sc.getWidth() / 2;
									drawConnection(g2d, mx, my, _mx, _my);
								}
							}
						}

					}
				}
			}
		}
		g2d.setStroke(new BasicStroke(1f));
		g2d.setColor(new Color(0x99aabbcc, true));
		super.paintComponent(g2d);
	}

	// draws a line between two slide centres with a direction arrow at its middle
	private void drawConnection(Graphics2D g, int mx, int my, int _mx, int _my) {
		g.drawLine(mx, my, _mx, _my);
		// (_w, _h) is the vector from the source centre to the target centre and c is its length;
		// theta starts as its sine.
		double _h = _my - my;
		double _w = _mx - mx;
		double c = Math.hypot(_h, _w);
		double theta = _h / c;
		g.drawLine(mx, my, _mx, _my);

		Polygon p = null;

		// Lines steeper than 45 degrees get a triangle pointing straight up or down, the rest one
		// pointing left or right, with its tip at the midpoint; theta, a sine or cosine ratio used
		// as radians, then tilts it toward the line. Example: from (0,100) to (50,0) the upward
		// case applies, the tip is at (25,50), and theta = 50/111.8 = 0.447 rad turns it
		// clockwise, near the true 26.6 degrees.
		if (_my < my && Math.abs(my - _my) > Math.abs(mx - _mx)) {
			p = new Polygon(
					new int[] { (mx + _mx) / 2,
							6 + (mx + _mx) / 2, (mx + _mx) / 2 - 6 },
					new int[] { (my + _my) / 2,
							12 + (my + _my) / 2, 12 + (my + _my) / 2 },
					3);
			theta = _w / c;
		} else if (_my > my && Math.abs(my - _my) > Math.abs(mx - _mx)) {
			p = new Polygon(
					new int[] { (mx + _mx) / 2,
							6 + (mx + _mx) / 2, (mx + _mx) / 2 - 6 },
					new int[] { (my + _my) / 2,
							(my + _my) / 2 - 12, (my + _my) / 2 - 12 },
					3);
			theta = -1.0 * (_w / c);
		} else {

			// Horizontal case: target to the left gives a left-pointing tip with theta = -sine,
			// otherwise right-pointing with theta = sine, so a target lower on screen turns the
			// tip downwards.
			if (_mx < mx) {
				p = new Polygon(
						new int[] { (mx + _mx) / 2,
								(mx + _mx) / 2 + 12, (mx + _mx) / 2 + 12 },
						new int[] { (my + _my) / 2,
								(my + _my) / 2 - 6, (my + _my) / 2 + 6 },
						3);
				theta = -1.0 * (_h / c);
			}
			else {
				p = new Polygon(
						new int[] { (mx + _mx) / 2,
								(mx + _mx) / 2 - 12, (mx + _mx) / 2 - 12 },
						new int[] { (my + _my) / 2,
								(my + _my) / 2 - 6, (my + _my) / 2 + 6 },
						3);
				theta = _h / c;
			}
		}
		// The transform is restored after filling so the rotation does not carry into later arrows
		// or into the painting of the children.
		AffineTransform org = g.getTransform();
		g.rotate(theta, (mx + _mx) / 2, (my + _my) / 2);

		g.fill(p);

		g.setTransform(org);
	}

	/**
	 * Builds a 12x12 tile with a line along its left edge and one along its bottom row; tiled by
	 * the TexturePaint it forms a grid of 12-pixel cells.
	 */
	TexturePaint drawBackground() {
		BufferedImage bi = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(new Color(0xf8fdff, false));
		g.fillRect(0, 0, 12, 12);
		g.setColor(new Color(0x998899aa, true));
		g.drawLine(0, 0, 0, 12);
		g.drawLine(0, 11, 12, 11);
		return new TexturePaint(bi, new Rectangle(0, 0, 12, 12));
	}

	public SimpleSlideshow getSlideshow() {
		return slideshow;
	}

	public SimpleMediaManager getMediaManager() {
		return mediaManager;
	}

	/**
	 * Sets minimum and preferred size to the farthest right and bottom slide edge plus a 50-pixel
	 * margin. Example: a 100x80 slide at (700, 200) gives 850x330; with no slides the size is 0x0.
	 */
	public void resize() {
		int gx = 0;
		int gy = 0;

		SlideComponent _slideC = null;
		Component[] l_components = getComponentsInLayer(PALETTE_LAYER);

		for (int i = 0; i < l_components.length; i++) {
			if (l_components[i] instanceof SlideComponent) {
				_slideC = (SlideComponent) l_components[i];
				if (gx < _slideC.getPosX() + 50 + _slideC.getWidth()) {
					gx = _slideC.getPosX() + 50 + _slideC.getWidth();
				}
				if (gy < _slideC.getPosY() + 50 + _slideC.getHeight()) {
					gy = _slideC.getPosY() + 50 + _slideC.getHeight();
				}
			}
		}

		this.setMinimumSize(new Dimension(gx, gy));
		this.setPreferredSize(new Dimension(gx, gy));
		this.validate();
		this.repaint();

		// The frame is revalidated so containers around this pane pick up the new size; any
		// exception from it is ignored, so resizing still works without a frame.
		try {
			SimpleEditorFrame.jframe.validate();
			SimpleEditorFrame.jframe.repaint();
		}
		catch (Exception ex) {}
	}

	/**
	 * Removes every slide component and adds one per slide in model order. From (10, 10) slides go
	 * to (10,10), (30,30) and so on; after the tenth, y passes 200 and wraps to 10 while x carries
	 * on, so the eleventh lands at (210, 10).
	 */
	public void setSlideshow(SimpleSlideshow slideshow) {
		this.slideshow = slideshow;
		Component[] c = getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof SlideComponent) {
				remove(c[i]);
			}
		}
		ArrayList<SimpleSlide> slides = slideshow.getSlides();
		System.out
				.println("SlideshowComponent.setSlideshow -> slideshow contains slides " + slides.size());
		for (SimpleSlide slide : slides) {
			// Index 0 places each new component at the front of the layer, so later slides cover
			// earlier ones where they overlap.
			add(new SlideComponent(this, slide, x, y),
					JLayeredPane.PALETTE_LAYER, 0);
			x = x + 20;
			y = y + 20;
			if (y > 200) {
				y = 10;
			}
			if (x > 700) {
				x = 10;
			}
		}
		resize();
	}

	public SlideComponent getCurrentslide() {
		return currentslide;
	}

	/**
	 * Deselects the previous slide before selecting the new one; the argument must not be null,
	 * since setSelected is called on it.
	 */
	public void setCurrentslide(SlideComponent currentslide) {
		if (this.currentslide != null) {
			this.currentslide.setSelected(false);
		}
		this.currentslide = currentslide;
		currentslide.setSelected(true);
	}

	public void addSlide(SimpleSlide slide) {
		slideshow.addSlide(slide);
		add(new SlideComponent(this, slide, x, y),
				JLayeredPane.PALETTE_LAYER, 0);
		x = x + 20;
		y = y + 20;
		if (y > 200) {
			y = 10;
		}
		if (x > 700) {
			x = 10;
		}
		resize();
	}

	/**
	 * Removes the slide from both the model and the view, and clears the selection if the removed
	 * slide was selected.
	 */
	public void removeSlide(SlideComponent sc) {
		slideshow.removeSlide(sc.getSlide());
		remove(sc);
		if (sc.equals(currentslide)) {
			currentslide = null;
		}
		resize();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		String com = ae.getActionCommand();
		if (com.equals("help")) {
			helpWindow = new HelpWindow();
		}
		else if (com.equals("load")) {
			loadSlideshow();
		}
		else if (com.equals("save")) {
			saveSlideshow();
		}
		else if (com.equals("new")) {
			newSlideshow();
		}
		else if (com.equals("exit")) {
			System.exit(0);
		}
		else if (com.startsWith("remove slide external")) {
			// The command has the form "remove slide external <id>", so the ID is word 3 after
			// splitting on spaces; every slide with that ID is removed.
			String[] s = com.split(" ");
			Component[] c = getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
			SlideComponent sc = null;
			for (int i = c.length - 1; i >= 0; i--) {
				if (c[i] instanceof SlideComponent) {
					sc = (SlideComponent) c[i];
					if (sc.getSlide().hasID(s[3])) {
						removeSlide(sc);
					}
				}
			}
		}
		else if (com.equals("add slide")) {
			addSlide(new SimpleSlide(slideshow.getNewId()));
		}
		else if (com.equals("title")) {
			int opt = -1;
			JTextField jtf = new JTextField(slideshow.getTitle());

			// showOptionDialog returns -1 when the dialog is closed without a choice, so the loop
			// reopens it until "yes" (0) or "no" (1) is picked; "no" or a blank title leaves the
			// title unchanged.
			while (opt < 0) {
				opt = JOptionPane.showOptionDialog(this, new Object[] { jtf, "choose the title" },
						"choose the title", JOptionPane.DEFAULT_OPTION,
						JOptionPane.PLAIN_MESSAGE, null,
						new String[] { "yes", "no" }, "yes");
			}
			if (opt == 1
					|| jtf.getText().trim().equals("")) {
				return;
			}
			slideshow.setTitle(jtf.getText());
		}
		else if (com.equals("preferences")) {

		}
		else if (com.equals("about")) {
			int opt = -1;
			JButton jb = new JButton("visit gamesite.example");
			jb.addActionListener(this);
			jb.setActionCommand("visit");
			JPanel jp = new JPanel(new BorderLayout(5, 5));
			JLabel jl = new JLabel(
					"<html><body><div style=\"text-align: center; width: 150px; height: 100px;\">experimental simple adventure editor<br /><br /><copy>2009-2010<br />" +
							"jane doe</div>");
			jp.add(jl, BorderLayout.CENTER);
			jp.add(jb, BorderLayout.SOUTH);
			jp.setBorder(new TitledBorder(jp.getBorder()));
			// Same reopen loop as the title dialog; the button inside routes its "visit" command
			// back to this listener.
			while (opt < 0) {
				opt = JOptionPane.showOptionDialog(
						this, new Object[] { jp }, "about", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
						new ImageIcon(((Toolkit.getDefaultToolkit()
								.getImage(getClass()
										.getResource(
												"/evletec_icon.png"))))
								.getScaledInstance(120, 96, Image.SCALE_SMOOTH)),
						new String[] { "back" }, "back");
			}
		}
		else if (com.equals("edit")) {
			if (currentslide == null) {
				return;
			}
			currentslide.edit();
		}
		else if (com.equals("edit image")) {
			if (currentslide == null) {
				return;
			}
			currentslide.editImage();
		}
		else if (com.equals("remove slide")) {
			if (currentslide == null) {
				return;
			}
			removeSlide(currentslide);
			currentslide = null;
		}
		else if (com.equals("run")) {
			runGame();
		}
		else if (com.equals("build")) {
			buildGame();
		}
		else if (com.equals("build & run")) {
			// Build comes first so saving and export have finished before the test game starts.
			buildGame();
			runGame();
		}
		else if (com.equals("visit")) {
			// Opens the browser only where Desktop is supported; a failure is printed and nothing
			// else happens.
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.browse(new URI("http://gamesite.example/"));
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		System.out.println("SlideshowComponent.actionPerformed -> " + com);
	}

	/**
	 * Every item is wired to this component and uses its text as the action command handled in
	 * actionPerformed.
	 */
	public JMenuBar buildMenu() {
		JMenuBar menubar = new JMenuBar();
		// File
		JMenu jm_file = new JMenu("file");
		menubar.add(jm_file);
		JMenuItem jmi_new = new JMenuItem("new");
		jmi_new.addActionListener(this);
		jm_file.add(jmi_new);
		JMenuItem jmi_load = new JMenuItem("load");
		jmi_load.addActionListener(this);
		jm_file.add(jmi_load);
		JMenuItem jmi_save = new JMenuItem("save");
		jmi_save.addActionListener(this);
		jm_file.add(jmi_save);
		JMenuItem jmi_exit = new JMenuItem("exit");
		jmi_exit.addActionListener(this);
		jm_file.add(jmi_exit);
		// Slideshow
		JMenu jm_show = new JMenu("slideshow");
		menubar.add(jm_show);
		JMenuItem jmi_addSlide = new JMenuItem("add slide");
		jmi_addSlide.addActionListener(this);
		jm_show.add(jmi_addSlide);
		JMenuItem jmi_title = new JMenuItem("title");
		jmi_title.addActionListener(this);
		jm_show.add(jmi_title);
		JMenuItem jmi_preferences = new JMenuItem("preferences");
		jmi_preferences.addActionListener(this);
		jm_show.add(jmi_preferences);
		// slide
		JMenu jm_slide = new JMenu("slide");
		menubar.add(jm_slide);
		JMenuItem jmi_removeSlide = new JMenuItem("remove slide");
		jmi_removeSlide.addActionListener(this);
		jm_slide.add(jmi_removeSlide);
		JMenuItem jmi_edit = new JMenuItem("edit");
		jmi_edit.addActionListener(this);
		jm_slide.add(jmi_edit);
		JMenuItem jmi_editImage = new JMenuItem("edit image");
		jmi_editImage.addActionListener(this);
		jm_slide.add(jmi_editImage);
		// test
		JMenu jm_test = new JMenu("test");
		menubar.add(jm_test);
		JMenuItem jmi_build = new JMenuItem("build");
		jmi_build.addActionListener(this);
		jm_test.add(jmi_build);
		JMenuItem jmi_run = new JMenuItem("run");
		jmi_run.addActionListener(this);
		jm_test.add(jmi_run);
		JMenuItem jmi_build_run = new JMenuItem("build & run");
		jmi_build_run.addActionListener(this);
		jm_test.add(jmi_build_run);

		// The glue pushes the help menu to the right end of the bar.
		menubar.add(Box.createHorizontalGlue());
		// Help
		JMenu jm_help = new JMenu("help");
		menubar.add(jm_help);
		JMenuItem jmi_help = new JMenuItem("help");
		jmi_help.addActionListener(this);
		jm_help.add(jmi_help);
		JMenuItem jmi_about = new JMenuItem("about");
		jmi_about.addActionListener(this);
		jm_help.add(jmi_about);
		return menubar;
	}

	/**
	 * Same commands as the menu bar without the slide menu, shown at the given point of this
	 * component.
	 */
	void openSlidePopup(int x, int y) {
		JPopupMenu pop = new JPopupMenu();
		// File
		JMenuItem jmi_new = new JMenuItem("new");
		jmi_new.addActionListener(this);
		pop.add(jmi_new);
		JMenuItem jmi_load = new JMenuItem("load");
		jmi_load.addActionListener(this);
		pop.add(jmi_load);
		JMenuItem jmi_save = new JMenuItem("save");
		jmi_save.addActionListener(this);
		pop.add(jmi_save);
		JMenuItem jmi_exit = new JMenuItem("exit");
		jmi_exit.addActionListener(this);
		pop.add(jmi_exit);
		pop.addSeparator();
		// Slideshow
		JMenuItem jmi_addSlide = new JMenuItem("add slide");
		jmi_addSlide.addActionListener(this);
		pop.add(jmi_addSlide);
		JMenuItem jmi_title = new JMenuItem("title");
		jmi_title.addActionListener(this);
		pop.add(jmi_title);
		JMenuItem jmi_preferences = new JMenuItem("preferences");
		jmi_preferences.addActionListener(this);
		pop.add(jmi_preferences);
		pop.addSeparator();
		// test
		JMenu jm_test = new JMenu("test");
		pop.add(jm_test);
		JMenuItem jmi_build = new JMenuItem("build");
		jmi_build.addActionListener(this);
		jm_test.add(jmi_build);
		JMenuItem jmi_run = new JMenuItem("run");
		jmi_run.addActionListener(this);
		jm_test.add(jmi_run);
		JMenuItem jmi_build_run = new JMenuItem("build & run");
		jmi_build_run.addActionListener(this);
		jm_test.add(jmi_build_run);
		pop.addSeparator();
		// Help
		JMenuItem jmi_help = new JMenuItem("help");
		jmi_help.addActionListener(this);
		pop.add(jmi_help);
		JMenuItem jmi_about = new JMenuItem("about");
		jmi_about.addActionListener(this);
		pop.add(jmi_about);

		pop.show(this, x, y);
	}

	private void loadSlideshow() {
		Properties p = new Properties();
		if (!online) {
			File file = new File("./projects");
			// The projects folder is created first so the chooser opens in an existing folder.
			if (!file.exists()) {
				file.mkdir();
			}
			JFileChooser chooser = new JFileChooser("./projects");
			chooser.setFileFilter(new SimpleFileFilter());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				System.out.println("You chose to open this file: " +
						chooser.getSelectedFile().getName());
				if (!chooser.getSelectedFile().isDirectory()) {
					return;
				}
				// A chosen folder D is read as D/<folder name>.xml, but slides and counter are
				// read from ./projects/<title>/ using the title stored in that file. Example:
				// choosing projects/castle reads projects/castle/castle.xml, then
				// projects/<title>/slide_<id>.xml for each slide.
				String filepath = chooser.getSelectedFile().getPath() + "/" +
						chooser.getSelectedFile().getName() + ".xml";
				// Backslashes are turned into forward slashes so Windows paths take the same form.
				filepath = filepath.replace("\\", "/");
				System.out
						.println("EditorFrame.actionPerformed -> load -> " + filepath);
				try {
					p.loadFromXML(new FileInputStream(filepath));

					// Loaded apart, so that a failed load leaves the open slideshow as it was.
					SimpleSlideshow slideshow = new SimpleSlideshow();
					slideshow.load(p);
					ArrayList<SimpleSlide> slides = slideshow.getSlides();
					for (SimpleSlide slide : slides) {
						Properties _p = new Properties();
						_p.loadFromXML(new FileInputStream("./projects/" +
								slideshow.getTitle() + "/slide_" + slide.getID() + ".xml"));
						slide.load(_p);
					}
					SimpleCounter counter = slideshow.getCounter();
					Properties _p = new Properties();
					_p.loadFromXML(new FileInputStream("./projects/" +
							slideshow.getTitle() + "/counter.xml"));
					counter.load(_p);
					mediaManager.load("./projects", slideshow.getTitle());
					// The view switches only after every file has loaded; any exception is printed
					// and the open slideshow stays.
					setSlideshow(slideshow);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes projects/<title>/<title>.xml, one slide_<id>.xml per slide, counter.xml and the media
	 * via the media manager; an exception is printed and files already written remain.
	 */
	private void saveSlideshow() {
		Properties p = new Properties();

		if (!online) {
			try {
				p = slideshow.save(p);
				String title = slideshow.getTitle();
				File file = new File("projects/" + title + "/" + title + ".xml");
				// If the main file is missing, mkdirs creates the project folder together with its
				// media subfolder.
				if (!file.exists()) {
					file = new File("projects/" + title + "/media/");
					file.mkdirs();
				}

				try (FileOutputStream out = new FileOutputStream("projects/" + title +
						"/" + title + ".xml")) {
					p.storeToXML(out, "", "UTF-8");
				}
				ArrayList<SimpleSlide> slides = slideshow.getSlides();
				for (SimpleSlide slide : slides) {
					Properties _p = new Properties();
					slide.save(_p);
					try (FileOutputStream out = new FileOutputStream("projects/" + title +
							"/slide_" + slide.getID() + ".xml")) {
						_p.storeToXML(out, "", "UTF-8");
					}
				}
				Properties _p = new Properties();
				SimpleCounter counter = slideshow.getCounter();
				_p = counter.save(_p);
				try (FileOutputStream out = new FileOutputStream("projects/" + title +
						"/counter.xml")) {
					_p.storeToXML(out, "", "UTF-8");
				}
				mediaManager.save("projects", title);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the model with a fresh slideshow holding one slide and rebuilds the view; nothing
	 * is saved first.
	 */
	private void newSlideshow() {
		slideshow = new SimpleSlideshow();
		SimpleSlide slide = new SimpleSlide(slideshow.getNewId());
		slideshow.addSlide(slide);
		setSlideshow(slideshow);
	}

	/**
	 * Any previous test game is disposed first; if the new pane cannot load the title it is
	 * disposed too and the field stays null.
	 */
	private void runGame() {
		if (testGamePane != null) {
			testGamePane.dispose();
			testGamePane = null;
		}
		testGamePane = new SimpleGamePane(true);
		boolean isLoaded = testGamePane.load(slideshow.getTitle());
		if (!isLoaded) {
			testGamePane.dispose();
			testGamePane = null;
		}
	}

	private void buildGame() {
		JDialog dialog = new JDialog(SimpleEditorFrame.jframe);
		// The dialog cannot be closed while the work runs, and update paints its label at once
		// because saving runs on this same thread and would hold back a normal repaint.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setPreferredSize(new Dimension(200, 100));
		dialog.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 25));
		dialog.add(new JLabel("<html><body>saving now,<br>please wait."));
		dialog.setLocation(SimpleEditorFrame.jframe.getLocation().x + 300,
				SimpleEditorFrame.jframe.getLocation().y + 200);
		dialog.pack();
		dialog.setVisible(true);
		dialog.update(dialog.getGraphics());
		saveSlideshow();
		if (!online) {
			exportGame();
		}
		dialog.setVisible(false);
		dialog.dispose();
	}

	private void exportGame() {
		Properties p = new Properties();
		String title = slideshow.getTitle();
		// The old export is wiped so no slide files from an earlier build remain. The title has to
		// name a folder inside games/, so that no other folder is wiped or written.
		File gamefile = new File("games/" + title);
		Path folder = gamefile.toPath().normalize();
		// Example: a title of "../x" normalizes to "x", which is not under games, so export stops
		// before deleting or writing anything.
		if (!folder.startsWith("games") || folder.getNameCount() < 2) {
			System.out.println("SlideshowComponent.exportGame -> no folder in games/ for " + title);
			return;
		}
		if (gamefile.exists()) {
			deleteDirectory(gamefile);
		}
		try {
			p = slideshow.save(p);
			File file = new File("games/" + title + "/media/");
			if (!file.exists()) {
				file.mkdirs();
			}

			try (FileOutputStream out = new FileOutputStream("games/" + title + "/" +
					title + ".xml")) {
				p.storeToXML(out, "", "UTF-8");
			}
			ArrayList<SimpleSlide> slides = slideshow.getSlides();
			for (SimpleSlide slide : slides) {
				Properties _p = new Properties();
				slide.save(_p);
				try (FileOutputStream out = new FileOutputStream("games/" + title + "/slide_" +
						slide.getID() + ".xml")) {
					_p.storeToXML(out, "", "UTF-8");
				}
			}
			Properties _p = new Properties();
			SimpleCounter counter = slideshow.getCounter();
			_p = counter.save(_p);
			try (FileOutputStream out = new FileOutputStream("games/" + title + "/counter.xml")) {
				_p.storeToXML(out, "", "UTF-8");
			}
			// After the XML files, each media key is copied byte for byte from the project media
			// folder to the game media folder; a file that fails is printed and skipped.
			mediaManager.save("games", title);
			ArrayList<String> filelist = new ArrayList<String>();
			{
				for (String mediakey : mediaManager.getAllKeys()) {
					File mediafile = new File("projects/" + title + "/media/" + mediakey);
					try {
						FileInputStream fis = new FileInputStream(mediafile);
						byte[] b = new byte[fis.available()];
						fis.read(b);
						fis.close();
						FileOutputStream fos = new FileOutputStream(new File("games/" +
								title + "/media/" + mediakey));
						fos.write(b);
						fos.flush();
						fos.close();
						filelist.add("games/" + title + "/media/" + mediakey);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Only plain files directly in games/<title> are added; the media folder is
				// skipped here, since its files were listed while copying.
				String[] files = new File("games/" + title).list();
				for (int i = 0; i < files.length; i++) {
					System.out.println("export -> " + files[i]);
					File f = new File("games/" + title + "/" + files[i]);
					if (!f.isDirectory()) {
						filelist.add("games/" + title + "/" + files[i]);
					}
				}

				Calendar calendar = Calendar.getInstance();
				// Colons and spaces in the timestamp become '-' and '_' so it can be part of the
				// jar file name.
				String date = calendar.getTime().toString().replace(":", "-");
				date = date.replace(" ", "_");

				GZip.zipFiles(title + "_resources-" + date + ".jar", filelist);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Depth-first delete: a folder's files and subfolders go before the folder itself, since
	 * File.delete fails on a folder that is not empty.
	 */
	private void deleteDirectory(File file) {
		File[] files = file.listFiles();

		for (int i = files.length - 1; i > -1; i--) {
			if (!files[i].isDirectory()) {
				files[i].delete();
			}
			else {
				deleteDirectory(files[i]);
			}
		}
		file.delete();
	}

	/**
	 * Tracks press, drag and release on the canvas: the first press sets pressed, a drag sets
	 * dragged, and a release after a drag clears the press state.
	 */
	class Adapter4Mouse extends MouseAdapter
	{
		boolean pressed		= false;
		boolean dragged		= false;
		int		x			= 0;
		int		y			= 0;
		SlideComponent current		= null;

		@Override
		public void mousePressed(MouseEvent me) {
			if (!pressed) {
				pressed = true;
				x = me.getX();
				y = me.getY();
			}
			System.out.println("mouse pressed");
			repaint();
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (pressed) {
				// Swing marks the right mouse button with the meta modifier, so a right-button
				// release opens the popup at the pointer.
				if (me.isMetaDown()) {
					openSlidePopup(me.getX(), me.getY());
				}
				else if (dragged) {

					pressed = false;
					current = null;
					x = 0;
					y = 0;
					System.out.println("mouse released");
				}
			}
			repaint();
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			if (pressed) {
				dragged = true;
				System.out.println("overviewpane.a4m mouse dragged");
			}
		}

		@Override
		public void mouseMoved(MouseEvent me) {

		}
	}
}
