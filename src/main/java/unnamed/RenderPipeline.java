package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

/**
 * The compositor. The render thread (PlaybackThread) has the scene drawn into an offscreen image
 * (compose, through SceneManager.compose) and then shown (update); paint() only copies the last
 * shown image, so nothing waits on it. The image is shown in a Canvas (AWT player) or a
 * JComponent (Swing player). It holds the mirroring, scaling and speed-scaling flags, measures
 * the frames shown per second and hands pointer events to the scene's sensors and anchors.
 */
public class RenderPipeline implements Visitor {
	/** Size of the image when neither the component nor the scene gives one. */
	private static final int DEFAULT_WIDTH = 176, DEFAULT_HEIGHT = 144;

	private final Object lock = new Object();
	private final Component component;
	private SceneManager scene;

	private boolean mirrorX, mirrorY, scaling, speedScaling;

	/** Drawn by the render thread; front is the one shown. */
	private BufferedImage back, front;
	private boolean backHasScene, frontHasScene;
	private volatile boolean frameReady = true;
	private volatile boolean composed;
	private volatile boolean dirty = true;

	private int frames;
	private long fpsStart;
	private float fps;

	/** State of one traversal: the image, its graphics, and the point looked for when picking. */
	private Graphics2D graphics;
	private int width, height;
	private boolean backgroundDone;
	private double pickX, pickY;
	private GroupingNode picked, pressed, over;
	private RenderContext pickedContext, pressedContext;

	public RenderPipeline(boolean swing) {
		component = swing ? (Component) new SwingView() : new AwtView();
		component.setBackground(Color.black);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pointer(GroupingNode.PRESS, e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				pointer(GroupingNode.RELEASE, e.getX(), e.getY());
			}

			public void mouseDragged(MouseEvent e) {
				pointer(GroupingNode.DRAG, e.getX(), e.getY());
			}

			public void mouseMoved(MouseEvent e) {
				pointer(GroupingNode.DRAG, e.getX(), e.getY());
			}

			public void mouseExited(MouseEvent e) {
				pointer(GroupingNode.EXIT, -1, -1);
			}
		};
		component.addMouseListener(mouse);
		component.addMouseMotionListener(mouse);
		component.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				dirty = true;
			}
		});
	}

	public final void setScene(SceneManager scene) {
		this.scene = scene;
	}

	public final Component getComponent() {
		return component;
	}

	public final Object getLock() {
		return lock;
	}

	/** Frames shown per second, measured over the last second or more. */
	public final float getActualFps() {
		synchronized (lock) {
			long elapsed = Clock.now() - fpsStart;
			return fpsStart != 0 && elapsed >= 2000 ? frames * 1000f / elapsed : fps;
		}
	}

	// flags, paired by role with MediaPlayerControls: mirroring X, mirroring Y, scaling, speed scaling

	public final boolean getMirroringX() {
		return mirrorX;
	}

	public final void setMirroringX(boolean b) {
		mirrorX = b;
		dirty = true;
	}

	public final boolean getMirroringY() {
		return mirrorY;
	}

	public final void setMirroringY(boolean b) {
		mirrorY = b;
		dirty = true;
	}

	public final boolean getScaling() {
		return scaling;
	}

	public final void setScaling(boolean b) {
		scaling = b;
		dirty = true;
	}

	public final boolean getSpeedScaling() {
		return speedScaling;
	}

	public final void setSpeedScaling(boolean b) {
		speedScaling = b;
	}

	// frames ---------------------------------------------------------------------------

	/** A new frame is about to be composed. */
	public final void prepareFrame() {
		frameReady = false;
	}

	public final boolean isFrameReady() {
		return frameReady;
	}

	/** True when a composed frame waits to be shown. */
	public final boolean needsRender() {
		return composed;
	}

	/** True while no scene is shown and no frame waits: the render thread then only polls. */
	public final boolean isIdle() {
		return !composed && !frontHasScene;
	}

	/** Composes the scene again when something changed since the last frame (player paused). */
	public final void refresh() {
		SceneManager s = scene;
		if (s != null && (dirty || s.hasChanged())) {
			dirty = false;
			s.updateTime(s.getPosition());
			s.compose(s.getPosition());
		}
	}

	/** Shows the last composed frame: it becomes the image that paint copies. */
	public final void update(boolean firstFrame) {
		synchronized (lock) {
			if (composed) {
				BufferedImage t = front;
				front = back;
				back = t;
				frontHasScene = backHasScene;
				composed = false;
				frames++;
			}
			long now = Clock.now();
			if (fpsStart == 0) {
				fpsStart = now;
			} else if (now - fpsStart >= 1000) {
				fps = frames * 1000f / (now - fpsStart);
				frames = 0;
				fpsStart = now;
			}
		}
		component.repaint();
	}

	/** A copy of the image shown, or null when no scene has been shown. */
	public final BufferSource getSnapshot() {
		synchronized (lock) {
			return front != null && frontHasScene ? new BufferSource(front) : null;
		}
	}

	/** The size of the scene: the scene stream's, else the image's. */
	private Dimension sceneSize(int w, int h) {
		ChannelConfig c = scene == null ? null : scene.getConfig();
		if (c != null && c.hasSize() && c.getWidth() > 0 && c.getHeight() > 0) {
			return new Dimension(c.getWidth(), c.getHeight());
		}
		return new Dimension(w, h);
	}

	/**
	 * The size of the image: the component's, else the scene's. Scaled to the component, a
	 * scene with a size is composed at that size and the image stretched to the component.
	 */
	private Dimension imageSize() {
		int w = component.getWidth(), h = component.getHeight();
		if (w > 0 && h > 0) {
			return scaling ? sceneSize(w, h) : new Dimension(w, h);
		}
		return sceneSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * The transform from scene coordinates (origin at the centre, y up; pixels with the pixel
	 * metric, else the shorter side from -1 to 1) to image pixels, with mirroring.
	 */
	private RenderContext rootContext(int w, int h) {
		Dimension scene = sceneSize(w, h);
		ChannelConfig c = this.scene == null ? null : this.scene.getConfig();
		double unit = c == null || c.isPixelMetric() ? 1 : Math.min(scene.width, scene.height) / 2.0;
		AffineTransform t = AffineTransform.getTranslateInstance(w / 2.0, h / 2.0);
		t.scale(mirrorX ? -1 : 1, mirrorY ? -1 : 1);
		t.scale(unit, -unit);
		return new RenderContext(t);
	}

	/** Draws the scene under root into the offscreen image; the frame is then ready. */
	final void compose(AbstractNode root, SceneManager listener, long time) {
		try {
			Dimension d = imageSize();
			if (back == null || back.getWidth() != d.width || back.getHeight() != d.height) {
				back = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
			}
			width = d.width;
			height = d.height;
			graphics = back.createGraphics();
			graphics.setColor(Color.black);
			graphics.fillRect(0, 0, width, height);
			backHasScene = root != null;
			if (root != null) {
				RenderContext context = rootContext(width, height);
				backgroundDone = false;
				root.traverse(this, SceneNode.BACKGROUND, 0, 0, context, new LinearMap(time), false, listener, time, null, null);
				root.traverse(this, SceneNode.SHAPE, 0, 0, context, new LinearMap(time), false, listener, time, null, null);
			}
			composed = true;
		} finally {
			if (graphics != null) {
				graphics.dispose();
				graphics = null;
			}
			frameReady = true;
		}
	}

	/** Draws the nodes of a composition, or looks for the sensor under the point when picking. */
	public final void visit(Visitable node, int code, int level, RenderContext context, LinearMap map, boolean option, GroupingNode target, RenderContext targetContext) {
		if (code == SceneNode.SHAPE && node instanceof Shape && context != null) {
			Shape shape = (Shape) node;
			if (graphics != null) {
				shape.paint(graphics, context);
			} else if (target != null && shape.contains(context, pickX, pickY)) {
				picked = target;
				pickedContext = targetContext;
			}
		} else if (code == SceneNode.BACKGROUND && node instanceof Background2D && graphics != null && !backgroundDone) {
			Background2D background = (Background2D) node;
			background.setImage(scene == null ? null : scene.getImage(background.getObjectId()));
			background.paint(graphics, width, height);
			backgroundDone = true;
		}
	}

	// pointer --------------------------------------------------------------------------

	/** The point x, y of the component in image pixels. */
	private Point2D toImage(int x, int y) {
		Dimension d = imageSize();
		if (scaling) {
			return new Point2D.Double(x * d.width / (double) component.getWidth(), y * d.height / (double) component.getHeight());
		}
		return new Point2D.Double(x - (component.getWidth() - d.width) / 2.0, y - (component.getHeight() - d.height) / 2.0);
	}

	/** The sensor or anchor under the image pixel px, py (the topmost), or null. */
	private GroupingNode pick(SceneManager s, double px, double py) {
		AbstractNode root = s.getRoot();
		picked = null;
		pickedContext = null;
		if (root != null) {
			Dimension d = imageSize();
			pickX = px;
			pickY = py;
			long time = s.getPosition();
			root.traverse(this, SceneNode.SHAPE, SceneNode.PICK, 0, rootContext(d.width, d.height), new LinearMap(time), false, s, time, null, null);
		}
		return picked;
	}

	/**
	 * A pointer event at x, y of the component: a press goes to the sensor or anchor under it, a
	 * drag and the release to the one pressed; moves tell the one under the pointer that it is
	 * entered or left.
	 */
	final void pointer(int event, int x, int y) {
		SceneManager s = scene;
		if (s == null) {
			return;
		}
		synchronized (s) {
			Point2D p = toImage(x, y);
			GroupingNode hit = event == GroupingNode.EXIT ? null : pick(s, p.getX(), p.getY());
			RenderContext hitContext = pickedContext;
			if (hit != over) {
				if (over != null) {
					send(over, GroupingNode.EXIT, null, p);
				}
				if (hit != null) {
					send(hit, GroupingNode.ENTER, hitContext, p);
				}
				over = hit;
			}
			if (event == GroupingNode.PRESS && hit != null) {
				pressed = hit;
				pressedContext = hitContext;
				send(hit, GroupingNode.PRESS, hitContext, p);
			} else if (event == GroupingNode.DRAG && pressed != null) {
				send(pressed, GroupingNode.DRAG, pressedContext, p);
			} else if (event == GroupingNode.RELEASE && pressed != null) {
				send(pressed, GroupingNode.RELEASE, pressedContext, p);
				pressed = null;
			}
		}
		dirty = true;
	}

	private static void send(GroupingNode target, int event, RenderContext context, Point2D p) {
		Point2D local = context == null ? null : context.toLocal(p.getX(), p.getY());
		float lx = local == null ? 0f : (float) local.getX();
		float ly = local == null ? 0f : (float) local.getY();
		target.pointer(event, lx, ly, (float) p.getX(), (float) p.getY());
	}

	// components -----------------------------------------------------------------------

	private void paintImage(Graphics g) {
		synchronized (lock) {
			if (front != null) {
				Dimension d = imageSize();
				if (scaling) {
					g.drawImage(front, 0, 0, component.getWidth(), component.getHeight(), null);
				} else {
					g.drawImage(front, (component.getWidth() - d.width) / 2, (component.getHeight() - d.height) / 2, null);
				}
			}
		}
	}

	private Dimension preferredSize() {
		return sceneSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	private final class AwtView extends Canvas {
		public void paint(Graphics g) {
			paintImage(g);
		}

		public void update(Graphics g) {
			paintImage(g);
		}

		public Dimension getPreferredSize() {
			return preferredSize();
		}
	}

	private final class SwingView extends JComponent {
		protected void paintComponent(Graphics g) {
			g.setColor(Color.black);
			g.fillRect(0, 0, getWidth(), getHeight());
			paintImage(g);
		}

		public Dimension getPreferredSize() {
			return preferredSize();
		}
	}
}
