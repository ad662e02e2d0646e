/*
 * Scrolls text items right to left across a set of horizontal lanes. init stores the settings and
 * a pool of TextSprite items, then starts a Logic thread that waits for layout, builds the lanes
 * with setRows and then, every update_time ms, calls logic to spawn and move sprites and posts a
 * message whose handler calls invalidate so onDraw paints the new positions. The pool, the
 * per-lane lists of moving sprites and the lane arrays are shared by that thread and the UI
 * thread, so logic, setRows, addData and onDraw all synchronize on the view. A sprite flagged
 * isAdd is moving in a lane and is not spawned again until it has left the screen.
 */
package com.altavel.adsdk.video.flyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.entity.WordsEntity;

import java.util.ArrayList;
import java.util.Random;

public class NewsFlyView extends View {
	/**
	 * Written by the Logic thread while it waits for layout; logic uses width as the spawn x and
	 * the edge test, setRows uses height to place the lanes.
	 */
	int width = 0;
	int height = 0;
	boolean running;
	private Paint paint;
	private Paint paint_item_bg;
	private int text_left;
	private int text_color[] = new int[] { Color.WHITE };
	/**
	 * Rotation pool of TextSprite items; logic walks it in order with which_text and wraps to the
	 * start.
	 */
	private ArrayList list = new ArrayList();
	int rows;
	private int which_text = 0;// 輪播到第幾個字
	/**
	 * Per-lane baseline y; index i matches speed[i], is_add[i] and the i-th list in list_fly.
	 */
	private int[] row_y;
	/**
	 * Pixels moved per tick, one value per lane, drawn at random in setRows; every sprite in a
	 * lane takes its lane's speed.
	 */
	private float[] speed;
	/**
	 * True when a lane may take a new sprite: it is empty, or its last sprite's tail has passed
	 * the right edge.
	 */
	private boolean[] is_add;
	private int max_text_size, min_text_size;
	private int spacing;
	/**
	 * Height of the backing box drawn behind each text, from y minus this up to y.
	 */
	private int bitmap_height;
	/**
	 * One ArrayList per lane holding its moving sprites in spawn order, so the first entry is the
	 * leftmost.
	 */
	private ArrayList list_fly;
	private float max_speed, min_speed;
	private int frames;
	/**
	 * Milliseconds between ticks, from the integer division 1000 / frames: 30 frames gives 33 ms,
	 * and frames of 0 throws ArithmeticException.
	 */
	int update_time;
	/**
	 * 暫停
	 */
	boolean is_pause = false;

	public NewsFlyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsFlyView(Context context) {
		super(context);
	}

	public NewsFlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when at least one pool item is idle (isAdd false), so logic has something it might
	 * spawn.
	 */
	private boolean checkAdd() {
		for (int i = 0; i < list.size(); i++) {
			if (!((TextSprite) list.get(i)).isAdd()) {
				return true;
			}
		}
		return false;
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int width = drawable.getIntrinsicWidth();// 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;// 取drawable的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);// 建立对应bitmap
		Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);// 把drawable内容画到画布中
		return bitmap;
	}

	/**
	 * Empties the lane lists but leaves each sprite's isAdd flag as it is.
	 */
	private void init() {
		if (list_fly != null) {
			while (list_fly.size() > 0) {
				list_fly.remove(0);
			}
		}
	}

	/**
	 * @param context
	 * @param list
	 * @param frames
	 *            動畫每秒畫面率
	 * @param rows
	 *            軌道數
	 */
	public void init(final Context context, ArrayList list,
			int frames, int rows) {
		this.setBackgroundColor(0x00000000);
		// The caller's list is kept by reference, so the view and the caller share the same pool.
		this.list = list;
		this.frames = frames;
		update_time = 1000 / frames;
		this.rows = rows;
		min_speed = 1.3f;
		max_speed = 2.5f;
		// Min and max are equal, so every sprite gets the same size until one of the setters
		// changes them.
		max_text_size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
						.getDisplayMetrics());
		min_text_size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
						.getDisplayMetrics());
		bitmap_height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
						.getDisplayMetrics());
		text_left = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
						.getDisplayMetrics());
		list_fly = new ArrayList();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				100, context.getResources().getDisplayMetrics());
		paint_item_bg = new Paint();
		paint_item_bg.setColor(0x80000000);
		paint_item_bg.setAntiAlias(true);
		running = true;
		// running must be true before start, or the loop exits at once.
		new Logic(this).start();
	}

	/**
	 * @param context
	 * @param list
	 * @param frames
	 *            動畫每秒畫面率
	 * @param rows
	 *            軌道數
	 */
	public void init(final Context context, ArrayList list,
			int frames, int rows, boolean test) {
		this.setBackgroundColor(0x00000000);
		// Builds the pool from WordsEntity values instead of taking TextSprite items directly.
		this.list = initWords(list);
		this.frames = frames;
		update_time = 1000 / frames;
		this.rows = rows;
		min_speed = 1.3f;
		max_speed = 2.5f;
		max_text_size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
						.getDisplayMetrics());
		min_text_size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
						.getDisplayMetrics());
		bitmap_height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
						.getDisplayMetrics());
		text_left = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
						.getDisplayMetrics());
		list_fly = new ArrayList();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				100, context.getResources().getDisplayMetrics());
		paint_item_bg = new Paint();
		paint_item_bg.setColor(0x80000000);
		paint_item_bg.setAntiAlias(true);
		running = true;
		new Logic(this).start();
	}

	/**
	 * Converts each entity to a TextSprite with its W text and its C color; a C that
	 * Color.parseColor rejects with IllegalArgumentException becomes opaque white.
	 */
	private ArrayList initWords(ArrayList<WordsEntity> list_words) {
		ArrayList news_color = new ArrayList();
		for (int i = 0; i < list_words.size(); i++) {
			int color = 0;
			try {
				color = Color.parseColor(list_words.get(i).getC());
			} catch (IllegalArgumentException iae) {
				color = Color.parseColor("#ffffffff");
			}
			news_color.add(new TextSprite("", list_words.get(i).getW(), color));
		}
		return news_color;
	}

	/**
	 * Polls every 200 ms until the view is laid out, since setRows needs the real height. Then it
	 * waits 600 ms and runs ticks off the UI thread.
	 */
	static class Logic extends Thread {
		final NewsFlyView view;

		Logic(NewsFlyView view) {
			this.view = view;
		}

		@Override
		public void run() {
			// getWidth stays 0 until the view has been laid out, so the thread polls; height is
			// copied on the same pass.
			while (view.width == 0) {
				view.width = view.getWidth();
				view.height = view.getHeight();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			view.setRows(view.rows);
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
				while (view.running) {
					if (!view.is_pause) {
						view.logic();
						view.handler.sendEmptyMessage(0);
					}
					try {
						Thread.sleep(view.update_time);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Main tick loop: it ends after the sleep that follows a call to stop. While paused,
			// neither movement nor redraw happens, but the thread keeps sleeping each tick.
			while (view.running) {
				if (!view.is_pause) {
					view.logic();
					view.handler.sendEmptyMessage(0);
				}
				try {
					Thread.sleep(view.update_time);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created with the no-argument constructor, this handler runs on the looper of the thread that
	 * built the view, so invalidate is called there and not on the Logic thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	/**
	 * Each tick first tries to spawn one idle pool item into an open lane, then moves every sprite
	 * left by its speed and updates lane and sprite flags.
	 */
	final synchronized void logic() {
		if (checkAdd() && list.size() > 0) {
			// Starts at a random lane and walks round to the first open one. If none is open,
			// is_add[do_row] stays false and nothing is spawned this tick.
			int do_row = new Random().nextInt(is_add.length);
			for (int i = 0; i < is_add.length; i++) {
				if (is_add[do_row]) {
					break;
				}
				do_row++;
				if (do_row == is_add.length) {
					do_row = 0;
				}
			}
			if (is_add[do_row]) {
				try {
					if (which_text >= list.size()) {
						which_text = 0;
					}
					TextSprite ts = (TextSprite) list.get(which_text);
					// The cursor moves on even when the chosen item is still flying, so that tick
					// spawns nothing and the next item is tried on the next tick.
					which_text++;
					if (ts != null) {
						if (!ts.isAdd()) {
							// Starts at x equal to the width, so the box begins just past the
							// right edge.
							ts.setX(width);
							ts.setY(row_y[do_row]);
							ts.setSpeed_x(speed[do_row]);
							int size = (int) (min_text_size + Math.random()
									* (max_text_size - min_text_size));
							ts.setText_size(size);
							int colorIndex = (int) (Math.random() * (text_color.length));
							if (colorIndex == text_color.length) {
								colorIndex--;
							}
							int color = text_color[colorIndex];
							Paint _p = new Paint();
							_p.setTextSize(size);
							// Length is text width plus spacing; at density 2 spacing is 200 px,
							// so a text measuring 250 px gives 450. onDraw shifts the text right
							// by text_left (100 px), leaving a 100 px margin on each side.
							int bitmap_width = (int) _p.measureText(ts
									.getText())
									+ spacing;
							if (bitmap_width != 0) {
								ts.setLength(bitmap_width);
								ts.setWhich_row(do_row);
								ts.setIsAdd(true);
								((ArrayList) list_fly.get(do_row)).add(ts);
								is_add[do_row] = false;
							}
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		}
		// Move pass, run on every tick whether or not something was spawned.
		for (int i = 0; i < list_fly.size(); i++) {
			ArrayList al = (ArrayList) list_fly.get(i);
			if (al.size() == 0) {
				is_add[i] = true;
			}
			for (int j = 0; j < al.size(); j++) {
				try {
					TextSprite ts = (TextSprite) al.get(j);
					// Removing and stepping j back keeps the next element from being skipped after
					// the shift.
					if (ts == null) {
						al.remove(j);
						j--;
					} else {
						// the first sprite has fully left the screen
						if (j == 0 && ts.getX() + ts.getLength() <= 0) {
							ts.setIsAdd(false);
							al.remove(j);
							j--;
							continue;
						}
						// the last sprite's tail just crossed the right edge, so the track can take another one
						if (j == al.size() - 1) {
							// True only on the tick the tail crosses: with width 1080, x plus
							// length 1081 and speed 2, 1081 is at least 1080 and 1079 is below it.
							// A new sprite then starts right behind it.
							if (ts.getX() + ts.getLength() >= width) {
								if (ts.getX() + ts.getLength()
										- ts.getSpeed_x() < width) {
									is_add[i] = true;
								}
							}
						}
						ts.setX(ts.getX() - ts.getSpeed_x());
					}
				} catch (NullPointerException npe) {
					LogUtil.e(npe.toString());
				}
			}
		}
	}

	/**
	 * Appends to the end of the pool, so the item comes up after every item already queued.
	 */
	public synchronized void addData(WordsEntity wordsEntity) {
		int color = 0;
		try {
			color = Color.parseColor(wordsEntity.getC());
		} catch (IllegalArgumentException iae) {
			color = Color.parseColor("#ffffffff");
		}
		list.add(new TextSprite("", wordsEntity.getW(), color));
	}

	public synchronized void addData(TextSprite ts) {
		// Goes one past the cursor, so it follows the sprite at which_text; at the list's end it
		// is appended.
		list.add(Math.min(which_text + 1, list.size()), ts);
	}

	// The Logic thread changes the lanes and sprites in logic and setRows: these methods and onDraw
	// hold the view's lock.
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < list_fly.size(); i++) {
			ArrayList al = (ArrayList) list_fly.get(i);
			for (int j = 0; j < al.size(); j++) {
				TextSprite ts = (TextSprite) al.get(j);
				if (ts != null) {
					try {
						// Corner radii of 0 give a plain rectangle from x to x plus length,
						// bitmap_height tall, ending at y.
						canvas.drawRoundRect(new RectF(ts.getX(), ts.getY()
								- bitmap_height, ts.getX() + ts.getLength(), ts
								.getY()), 0, 0, paint_item_bg);
						paint.setTextSize(ts.getText_size());
						paint.setColor(ts.getText_color());
						// Baseline sits a quarter of bitmap_height above the box bottom: 60 px
						// boxes at density 2 put it 15 px up. Each sprite's own color is applied.
						canvas.drawText(ts.getText(), ts.getX() + text_left, ts
								.getY()
								- bitmap_height / 4, paint);
					} catch (NullPointerException npe) {
						LogUtil.e(npe.toString());
					}
				}
			}
		}
		canvas.save();
		canvas.restore();
	}

	/**
	 * Pausing also stops redraws, because the Logic thread posts no message while paused.
	 */
	public void setPause(boolean is_pause) {
		this.is_pause = is_pause;
	}

	public void stop() {
		running = false;
	}

	public float getMax_text_size() {
		return max_text_size;
	}

	public void setMax_text_size(int max_text_size) {
		this.max_text_size = max_text_size;
	}

	public float getMin_text_size() {
		return min_text_size;
	}

	public void setMin_text_size(int min_text_size) {
		this.min_text_size = min_text_size;
	}

	public int[] getText_color() {
		return text_color;
	}

	public void setText_color(int[] text_color) {
		this.text_color = text_color;
	}

	public int getSpacing() {
		return spacing;
	}

	/**
	 * Affects only sprites spawned later, through their length and so the gap before the next
	 * sprite in the lane.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Needs list_fly, so init must have run first. Rows must be at least 1 once the pool has idle
	 * items, since logic picks a lane with Random.nextInt(is_add.length). Every lane starts open
	 * and empty.
	 */
	public synchronized void setRows(int rows) {
		init();
		this.rows = rows;
		row_y = new int[rows];
		speed = new float[rows];
		is_add = new boolean[rows];
		list_fly.clear();
		for (int i = 0; i < rows; i++) {
			list_fly.add(new ArrayList());
		}
		// Lanes fill the band below a quarter of the height. With height 800 and rows 4, row_dis is
		// 50, giving y values 130, 180, 230 and 280.
		int row_dis = (int) ((float) (height / 4) / rows);
		for (int i = 0; i < row_y.length; i++) {
			row_y[i] = (int) (row_dis * 0.6 + (i + 2) * row_dis);
			// Drawn uniformly in [min_speed, max_speed), 1.3 to 2.5 px per tick by default.
			speed[i] = (float) (min_speed + Math.random()
					* (max_speed - min_speed));
			is_add[i] = true;
		}
	}

	public float getMax_speed() {
		return max_speed;
	}

	/**
	 * Speeds are only drawn in setRows, so the lanes are rebuilt.
	 */
	public void setMax_speed(float max_speed) {
		this.max_speed = max_speed;
		setRows(this.rows);
	}

	public float getMin_speed() {
		return min_speed;
	}

	public void setMin_speed(float min_speed) {
		this.min_speed = min_speed;
		setRows(this.rows);
	}

	public int getFrames() {
		return frames;
	}

	/**
	 * Same integer division as in init, and the Logic thread reads the new update_time on its next
	 * sleep.
	 */
	public void setFrames(int frames) {
		this.frames = frames;
		update_time = 1000 / (this.frames);
	}
}
