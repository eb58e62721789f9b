/*
 * Draws lightning as jagged lines from a start node to each target node. spawn drops targets that
 * are far away. build then makes one branch per target: a chain of nodes stepping toward it with
 * random angle jitter, the target itself, and short random sparks. Each node's parent is the index
 * of the node it connects to in the same branch, which draw follows. update rebuilds on odd ticks
 * and removes the bolt on its fifth rebuild. In animated looping mode the start hops to the first
 * target every 300 ms and draw reveals 7 more segments per frame.
 */
package unnamed;

import java.util.Vector;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

public final class LightningBolt extends Entity
{
	private int [] colors;
	private Vector points;
	private Vector [] branches;
	private Node origin;
	private long lastTick;
	private boolean animated;
	private boolean looping;
	private int updates;
	private int frame;
	private int drawn;
	private int drawLimit;

	public LightningBolt()
	{
		// colors[1] is the edge line drawn beside segments ending at a mode -1 node; spawn
		// replaces it.
		this.colors = new int [] { 0xfcfcfd, 0xaab7fc };
		this.points = new Vector();
		this.lastTick = 0;
		this.animated = false;
		this.looping = true;
		this.updates = 0;
		this.frame = 0;
		this.drawn = 0;
		this.drawLimit = 7;
	}

	public static void spawn(Vector nodes, Node start, int color)
	{
		LightningBolt bolt = new LightningBolt();
		bolt.colors [ 1 ] = color;

		// drop targets that are too far away from the start point
		for (int i = 0; i < nodes.size(); i++) {
			Node pt = (Node) nodes.elementAt(i);
			// Targets 100 or more pixels away horizontally, or 50 or more vertically, are dropped;
			// i-- rechecks the element that shifts into slot i, and null entries stay.
			if (pt != null && (MathUtil.abs(pt.x - start.x) >= 100 || MathUtil.abs(pt.y - start.y) >= 50)) {
				nodes.removeElementAt(i);
				i--;
			}
		}

		bolt.build(nodes, start, true);
		Entity.entities.addElement(bolt);
	}

	private void build(Vector nodes, Node start, boolean animated)
	{
		// With no targets, branches and origin stay null, so draw does nothing and update only
		// adds the bolt to Entity.pending.
		if (nodes.size() == 0)
		{
			return;
		}

		this.animated = animated;

		// Only a non-animated bolt sorts targets by x; spawn always builds animated ones.
		if (!animated)
		{
			// sort the targets by x
			for (int i = 0; i < nodes.size() - 1; i++)
			{
				Node first = (Node) nodes.elementAt(i);
				for (int j = i + 1; j < nodes.size(); j++)
				{
					Node node = (Node) nodes.elementAt(j);
					if (first.x <= node.x)
					{
						continue;
					}
					nodes.setElementAt(first, j);
					nodes.setElementAt(node, i);
					first = node;
				}
			}
		}

		this.points = nodes;
		this.origin = start;
		this.branches = new Vector [ nodes.size() ];

		for (int i = 0; i < this.branches.length; i++)
		{
			this.branches [ i ] = new Vector();
		}

		// The start is the root of branch 0 only; parent -1 means no line is drawn from it.
		start.parent = (byte) (-1);
		this.branches [ 0 ].addElement(start);

		int target = -1;
		int done = 0;

		while (done < nodes.size())
		{
			int fromX = start.x;
			int fromY = start.y;
			// an animated bolt chains from the previous target
			if (animated && target != -1)
			{
				Node previous = (Node) nodes.elementAt(target);
				fromX = previous.x;
				fromY = previous.y;
			}

			if (animated)
			{
				target++;
			}
			else
			{
				// pick a random target that has not been reached yet
				int free = 0;
				for (int i = 0; i < nodes.size(); i++)
				{
					if (((Node) nodes.elementAt(i)).mode == -1)
					{
						free++;
					}
				}
				target = -1;
				if (free != 0)
				{
					int pick = MathUtil.random(free);
					int seen = 0;

					for (int i = 0; i < nodes.size(); i++)
					{
						Node candidate = (Node) nodes.elementAt(i);
						if (candidate.mode == -1)
						{
							if (pick == seen)
							{
								target = i;
								candidate.mode = 0;
								break;
							}
							seen++;
						}
					}
				}
			}

			// Segments link to the previous entry of the same branch; in an empty branch this is
			// -1, so its first segment has no line.
			int parentIndex = this.branches [ target ].size() - 1;
			Node node = (Node) nodes.elementAt(target);
			int angle = MathUtil.atan2(node.x - fromX, -(node.y - fromY));
			int stepLength = MathUtil.random(15) + 10;
			// Each point lies stepLength*step from the from point along the jittered angle, not
			// from the last point. The chain stops once it is within 20 pixels of the target's
			// distance: a step of 20 toward a target 100 away stops at 80. Step 0 always sits on
			// the from point.
			for (int step = 0;; step++)
			{
				int direction = 0;
				if (step != 0)
				{
					direction = angle - 5 + MathUtil.random(10);
				}
				int index = MathUtil.angleIndex(direction);
				int dx = stepLength * step * MathUtil.cos(index) >> 10;
				int dy = -(stepLength * step * MathUtil.sin(index)) >> 10;
				Node segment = new Node(fromX + dx, fromY + dy, parentIndex++);
				this.branches [ target ].addElement(segment);
				if (MathUtil.distance(fromX, fromY, fromX + dx, fromY + dy) >=
						MathUtil.distance(fromX, fromY, node.x, node.y) - 20)
				{
					break;
				}
			}
			done++;
		}

		for (int b = 0; b < this.branches.length; b++)
		{
			int count = this.branches [ b ].size();
			Node node = (Node) nodes.elementAt(b);
			// The target ends the branch, joined to the last segment; mode -1 gives that last line
			// the colored edge.
			node.parent = (byte) (this.branches [ b ].size() - 1);
			node.mode = -1;
			Node newPt = new Node(node.x, node.y, node.parent);
			newPt.mode = -1;
			this.branches [ b ].addElement(newPt);

			// add short random sparks along the branch
			for (int i = 1; i < count; i++)
			{
				Node segment = (Node) this.branches [ b ].elementAt(i);
				int sparks = MathUtil.random(2);
				for (int s = 0; s < sparks; s++)
				{
					// Sparks point at angles from 180 upward and are 5 or more pixels long; mode 0
					// draws them in the main color only.
					int angle = 180 + MathUtil.random(180);
					int length = 5 + MathUtil.random(10);
					int dx = length * MathUtil.cos(MathUtil.angleIndex(angle))
							>> 10;
					int dy = -(length * MathUtil
							.sin(MathUtil.angleIndex(angle))) >> 10;
					Node spark = new Node(segment.x + dx, segment.y
							+ dy, i);
					spark.mode = 0;
					this.branches [ b ].addElement(spark);
				}
			}
		}
	}

	public final void update()
	{
		if (this.origin == null)
		{
			Entity.pending.addElement(this);
			return;
		}

		try
		{
			if (Game.tickCount % 2 == 1)
			{
				// Parents and modes are reset because build uses mode -1 to mean a target is not
				// yet reached.
				this.origin.parent = -1;
				this.origin.mode = -1;

				for (int i = 0; i < this.points.size(); i++)
				{
					Node node = (Node) this.points.elementAt(i);
					node.mode = -1;
					node.parent = -1;
				}

				// With more than one target, once over 30 hundredths of a second have passed, the
				// first target becomes the new origin and leaves the list.
				if (this.animated && this.looping && this.points.size() > 1
						&& System.currentTimeMillis() / 10L - this.lastTick >
							30L)
				{
					this.lastTick = System.currentTimeMillis() / 10L;
					this.origin = (Node) this.points.elementAt(0);
					this.points.removeElementAt(0);
				}

				build(this.points, this.origin, this.animated);
				if (this.updates > 3)
				{
					this.drawLimit = 7;
					Entity.entities.removeElement(this);
				}
				this.updates++;
				return;
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return;
	}

	public final void draw(Graphics g)
	{
		// frame wraps from 11 to 0.
		this.drawn = 0;
		this.frame = this.frame + 1;
		if (this.frame >= 12)
		{
			this.frame = 0;
		}

		if (this.branches != null)
		{
			for (int b = 0; b < this.branches.length; b++)
			{
				for (int i = 0; i < this.branches [ b ].size(); i++)
				{
					Node node = (Node) this.branches [ b ].elementAt(i);
					// Roots and out-of-range parents are skipped.
					if (node.parent >= 0 && node.parent <
								this.branches [ b ].size())
					{
						Node parentNode = (Node) this.branches [ b ].elementAt(node.parent);
						if (Game.isVisible(node.x, node.y)
								&& Game.isVisible(parentNode.x, parentNode.y))
						{
							g.setColor(this.colors [ 0 ]);
							g.drawLine(node.x, node.y, parentNode.x, parentNode.y);
							if (node.mode == -1)
							{
								g.setColor(this.colors [ 1 ]);
								g.drawLine(node.x - 1, node.y, parentNode.x - 1,
										parentNode.y);
								if (this.animated && this.looping)
								{
									g.drawLine(node.x + 1, node.y, parentNode.x
											+ 1, parentNode.y);
								}
							}
						}

						// Every segment with a parent counts, visible or not; reaching drawLimit
						// stops this frame and raises the limit by 7 for the next.
						if (this.animated && this.looping &&
									++this.drawn >= this.drawLimit)
						{
							this.drawLimit += 7;
							return;
						}
					}
				}

				// Each target's own frame counter also wraps at 12.
				Node startPt = (Node) this.points.elementAt(b);
				startPt.frame++;
				if (startPt.frame >= 12)
				{
					startPt.frame = 0;
				}
			}
		}
	}
}
