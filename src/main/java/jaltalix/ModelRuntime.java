/*
 * Keeps one model's playback clock and its vertex morphing. Two timers and a thread pace the
 * clock. FrameLoop bumps the raw counters every 34 or 17 ms. CompensateTask advances stats.frames
 * on each of its ticks. Once a second, StatTask compares how many of those ticks ran with the 30
 * or 60 expected. The shortfall goes into pendingCompensation, which CompensateTask pays back one
 * frame per tick, and the lock guards that exchange. updateVertices morphs the first part's
 * vertices from their base copies, either inline or split across reusable MorphTask workers it
 * then waits on. start begins the timing and stop ends it along with the workers.
 */
package jaltalix;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.minecraft.item.Item;

public abstract class ModelRuntime {
	private int targetFps = 33;
	private int lastFps = 33;
	private int frameCounter = 0;// FPS总数
	private int tickCounter = 0;
	/**
	 * Shared with sub-models: addModel copies their items into model.items and removeModel takes
	 * them out again.
	 */
	public ModelData model;
	public ArrayList<SubModel> renderObjects = new ArrayList<SubModel>();
	private java.util.Timer frameTimer = null;
	private java.util.Timer statTimer = null;
	private StatTask statTask = null;
	private int state = 0;
	public int fpsValue = 0;// 实在帧数总数
	/**
	 * Signed frame debt. StatTask adds the expected count minus the counted ticks each second, and
	 * CompensateTask moves it one step toward zero per tick.
	 */
	public int pendingCompensation = 0;// 不足帧数
	/**
	 * Gets the same per-second shortfall as pendingCompensation, but resetStats leaves it alone,
	 * so it keeps growing across resets.
	 */
	public int lagCounter = 0;// 卡顿帧数

	/**
	 * CompensateTask and StatTask run on the threads of two separate Timers. The write lock keeps
	 * their updates to secondCounter and pendingCompensation from interleaving.
	 */
	public ReadWriteLock lock = new ReentrantReadWriteLock();// 读写线程锁

	public long lastTime = 0; // 上次时间

	/**
	 * Counts CompensateTask runs since the last StatTask run. About 30 are expected per second
	 * with fpsMode 0, and 60 otherwise.
	 */
	private int secondCounter = 0; // 秒计数器

	public Stats stats = new Stats();

	/**
	 * Playback flags plus the frame and tick counters the timer tasks advance. frames and ticks
	 * are private and reached through the add, set and get methods of the outer class.
	 */
	public class Stats {
		/**
		 * 可见
		 */
		public boolean visible = false;
		/**
		 * 隐藏
		 */
		public boolean hidden = false;
		/**
		 * 启用
		 */
		public boolean enabled = true;
		/**
		 * 帧计数器
		 */
		private int frames = 0;
		/**
		 * FPS 真实帧数总值
		 */
		public int fps = 0;
		/**
		 * 心跳计数器
		 */
		private int ticks = 0;
		/**
		 * 每帧的心跳数
		 */
		public int ticksPerFrame = 0;
		/**
		 * 激活
		 */
		public boolean active = true;
		/**
		 * 模型播放状态
		 */
		public State state = State.NONE;
		/**
		 * 是否暂停
		 */
		public boolean paused = false;
		/**
		 * 是否平滑
		 */
		public boolean smooth = true;
		/**
		 * 是否脏数据
		 */
		public boolean dirty = false;
		/**
		 * 加载状态
		 */
		public boolean loaded = false;
		/**
		 * 是否正在渲染
		 */
		public boolean rendering = false;
		/**
		 * 是否已销毁
		 */
		public boolean disposed = false;
		/** Not stepped, buffered or given physics. */
		public boolean disabled = false;
		/** Frames follow the shared sync-play frame. */
		public boolean syncPlay = false;
		/** Restart the lower (frames) or upper (ticks) counter at 0 on the next step. */
		public boolean resetFrames = false;
		public boolean resetTicks = false;
		/** Loop the lower or the upper motion from its loop start. */
		public boolean loopFrames = true;
		public boolean loopTicks = false;
		public boolean upperPlaying = false;
		public boolean upperLocked = false;
		/** The idle look may turn the head. */
		public boolean idle = true;
	}

	/**
	 * Each constant carries a fixed int code from 0 to 4, read through getValue.
	 */
	public enum State {
		NONE(0), // 默认
		Master(1), // 主部件
		WaitJoin(2), // 等待加入
		Joined(3), // 已加入
		Playing(4); // 播放中

		private final int value;

		State(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Compares items by reference, not equals, scanning every registered sub-model in order.
	 */
	public boolean containsItem(Item item) {
		for (int i = 0; i < renderObjects.size(); i++) {
			if (renderObjects.get(i).item == item) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A sub-model already present, judged by equals through indexOf, is rejected with false.
	 * Otherwise its items are appended to model.items before it is registered.
	 */
	public boolean addModel(SubModel subModel) {
		if (renderObjects.indexOf(subModel) != -1)
			return false;

		for (int i = 0; i < subModel.items.size(); i++) {
			model.items.add(subModel.items.get(i));
		}
		renderObjects.add(subModel);

		return true;
	}

	/**
	 * Acts only on a registered sub-model: each of its items is removed from model.items, then the
	 * sub-model is dropped from renderObjects by its index.
	 */
	public boolean removeModel(SubModel subModel) {
		int index = renderObjects.indexOf(subModel);
		if (index > -1) {
			for (int i = 0; i < subModel.items.size(); i++) {
				model.items.remove(subModel.items.get(i));
			}
			renderObjects.remove(index);
		}
		return false;
	}

	/**
	 * Adds without clamping, so a negative i can take frames below zero. CompensateTask, by
	 * contrast, clamps at zero.
	 */
	public void addFrames(int i) {
		stats.frames += i;
	}

	public void addTicks(int i) {
		stats.ticks += i;
	}

	public void setFrames(int i) {
		this.stats.frames = i;
		this.tickCounter = i;
	}

	public void setTicks(int i) {
		this.stats.ticks = i;
		this.frameCounter = i;
	}

	public int getFrames() {
		return this.stats.frames;
	}

	public int getTicks() {
		return this.stats.ticks;
	}

	/**
	 * Morphs the model's vertices twice with face frame 0, then gives the resulting vertex array
	 * to every face of world's first part. Needs world set and at least one part in both models.
	 */
	public void applyDeform() {
		this.updateVertices(false, 0l);
		this.updateVertices(false, 0l);
		for (int i = 0; i < world.model.parts.get(0).faces.size(); i++) {
			PmxFace face = world.model.parts.get(0).faces.get(i);
			face.setVertices(model.parts.get(0).vertices);
		}
	}

	/**
	 * 更新顶点
	 */
	public void updateVertices(boolean sync, long faceFrame) {
		int point = 0;
		// This morpher serves only the single-thread branch; each MorphTask builds its own.
		VertexMorpher morpher = new VertexMorpher(model.bones,
				model.morphs);
		// The threaded branch needs multiThread, more than one thread, and at least one vertex per
		// thread. The last condition makes avg at least 1.
		if (Settings.multiThread && Settings.threadCount > 1
				&& model.parts.get(0).vertices.length >= Settings.threadCount) {
			// split the vertices into one block per thread
			int avg = 0;
			int rem = 0;
			int last = 0;
			int timeOut = 1000;
			// For example, 10 vertices on 3 threads give avg 3 and rem 1, so the ranges are [0,3),
			// [3,6) and [6,10). Fewer vertices than threads take the single-thread path below.
			avg = model.parts.get(0).vertices.length / Settings.threadCount;
			rem = model.parts.get(0).vertices.length % Settings.threadCount;
			if (avg > 0) {
				// Both lists are created together here and cleared together by stop. So null marks
				// the first call, or the first call after stop.
				if (morphThreads == null && morphTasks == null) {
					morphTasks = new ArrayList<MorphTask>();
					morphThreads = new ArrayList<Thread>();
				}
				for (int i = 0; i < Settings.threadCount; i++) {
					int end = last + avg;
					// The last block also takes the remainder, so the blocks cover every vertex
					// with no gap or overlap.
					if (i + 1 == Settings.threadCount)
						end = last + rem + avg;
					// Worker threads are started once and reused through reset on later calls until
					// stop ends them.
					if (morphTasks.size() < Settings.threadCount) {
						MorphTask mt = new MorphTask(model.parts.get(0).baseVertices,
								model.parts.get(0).vertices, last, end, faceFrame);
						Thread t = new Thread(mt);
						t.setName("CSmod CT-Thread-" + i);
						t.start();
						morphTasks.add(mt);
						morphThreads.add(t);
					} else {
						// Reuses the already running worker: reset swaps in the current arrays,
						// range and face frame, and marks it pending again.
						morphTasks.get(i).reset(model.parts.get(0).baseVertices,
								model.parts.get(0).vertices, last, end, faceFrame);
					}
					// next block
					if (i + 1 == Settings.threadCount)
						last += avg + rem;
					else
						last += avg;
				}
				// Wait for all threads!
				boolean wait = true;
				// Busy-waits until every task reports done. Workers wake about once a millisecond,
				// so each threaded update blocks at least until they next poll and finish their
				// ranges.
				while (wait) {
					wait = false;
					for (int i = 0; i < morphTasks.size(); i++) {
						if (!morphTasks.get(i).isDone()) {
							wait = true;
						}
					}
				}
			}
		} else {
			// Single-thread branch: each vertex is morphed in place from its base copy at the same
			// index.
			for (int i = 0; i < model.parts.get(0).vertices.length; i++) {
				PmxVertex v = model.parts.get(0).vertices[i];
				morpher.morph(model.parts.get(0).baseVertices[i], v, i, faceFrame);
			}
		}
	}

	/**
	 * Worker that morphs one index range [begin, end) of the vertex array. updateVertices hands it
	 * work through reset and polls isDone. The flags are volatile so the caller and the worker
	 * thread see each other's changes.
	 */
	private class MorphTask implements Runnable {
		private PmxVertex[] vertsSource = null;
		private PmxVertex[] verts = null;
		private int beginIndex = 0;
		private int endIndex = 0;
		/**
		 * Built once, from the model's bones and morphs at the time the task is created; reset
		 * does not rebuild it.
		 */
		private VertexMorpher morpher = new VertexMorpher(ModelRuntime.this.model.bones,
				ModelRuntime.this.model.morphs);
		private volatile boolean done = false;
		private volatile boolean pending = false;
		private volatile boolean cancelled = false;
		private long faceFrame = 0L;

		public MorphTask(PmxVertex[] verticesSource, PmxVertex[] vertices,
				int begin, int end, long faceFrame) {
			verts = vertices;
			vertsSource = verticesSource;
			this.beginIndex = begin;
			this.endIndex = end;
			this.faceFrame = faceFrame;
			// Starts out pending, so the worker morphs its first range as soon as its thread runs.
			pending = true;
		}

		public void run() {
			// Runs until stop interrupts the thread. It polls about every millisecond for new work.
			for (;;) {
				if (pending) {
					for (int i = beginIndex; i < endIndex; i++) {
						// A cancel stops the range early. The code still falls through to done =
						// true, so the wait loop in updateVertices does not hang on a cancelled
						// task.
						if (cancelled) {
							cancelled = false;
							pending = false;
							break;
						} else {
							PmxVertex v = verts[i];
							morpher.morph(vertsSource[i], v, i, faceFrame);
						}
					}
					pending = false;
					done = true;
				}
				// An interrupt that arrives while morphing is seen here: sleep throws at once and
				// the thread ends.
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		public boolean isDone() {
			return this.done;
		}

		public void reset(PmxVertex[] verticesSource, PmxVertex[] vertices,
				int begin, int end, long faceFrame) {
			// done is cleared before pending is raised. In the other order, the worker could
			// finish the new range and set done before it is cleared, and updateVertices would
			// then wait forever.
			this.done = false;
			this.verts = vertices;
			this.vertsSource = verticesSource;
			this.beginIndex = begin;
			this.endIndex = end;
			this.faceFrame = faceFrame;
			this.pending = true;
		}

		public void cancel() {
			cancelled = true;
		}
	}

	public ModelInstance world;
	/** -1 while the model is not fixed in the physics space under an id. */
	public int physicsId = -1;
	ArrayList<MorphTask> morphTasks = null;
	ArrayList<Thread> morphThreads = null;
	public int selectedIndex = -1;

	public int getState() {
		return this.state;
	}

	/**
	 * 帧数补偿线程
	 */
	private class CompensateTask extends TimerTask {
		private ModelRuntime runtime;

		public CompensateTask(ModelRuntime runtime) {
			this.runtime = runtime;
		}

		@Override
		public void run() {
			// The threshold and the step are both 1: any nonzero debt is paid back by exactly one
			// frame per run.
			int compensateValue = 1;
			int perStep = 1;
			int fixValue = 0;
			runtime.lock.writeLock().lock();
			runtime.secondCounter++;
			// Under the lock, this run counts itself and moves the debt one step toward zero.
			// fixValue records the direction.
			if (Math.abs(runtime.pendingCompensation) >= compensateValue) {
				fixValue = runtime.pendingCompensation < 0 ? -perStep : perStep;
				runtime.pendingCompensation += runtime.pendingCompensation < 0 ? perStep
						: -perStep;
			}
			runtime.lock.writeLock().unlock();
			// Positive debt adds 2 frames, negative debt adds 0, and no debt adds 1. Example: a
			// debt of 3 gives three runs of +2 each and ends at 0, while a debt of -2 makes two
			// runs hold the frame.
			if (fixValue != 0) {
				runtime.stats.frames += fixValue < 0 ? 0 : (fixValue + 1);
			} else {
				runtime.stats.frames++;
			}
			// Keeps frames from going negative when something else has pushed it below zero.
			if (runtime.stats.frames <= 0) {
				runtime.stats.frames = 0;
			}
			runtime.stats.ticks++;
		}
	}

	/**
	 * 帧计算核心线程
	 */
	private class FrameLoop implements Runnable {

		/**
		 * 34 ms aims at about 30 loop passes per second, and 17 ms at about 60.
		 */
		private int delayMs = Settings.fpsMode == 0 ? 34 : 17;

		private volatile int loopCount = 0;

		public ModelRuntime renderModel;

		public FrameLoop(ModelRuntime runtime) {
			this.renderModel = runtime;
		}

		public Thread currentThread() {
			return Thread.currentThread();
		}

		@Override
		public void run() {
			// The loop never changes loopCount itself. Only StatTask.fire, which sets it to 3,
			// ends the loop, at the first check after the current sleep.
			while (loopCount < 2) {
				final long StartTime = System.nanoTime();
				renderModel.tickCounter++;
				renderModel.frameCounter++;
				try {
					// calc_ms is this pass's elapsed time, rounded half up to whole milliseconds.
					// The sleep shrinks by that amount but never goes below 1 ms. Example: a 34 ms
					// delay with 2 ms of work sleeps 32 ms.
					long calc_ms = new BigDecimal(
							(System.nanoTime() - StartTime) * 0.000001d).setScale(0,
							BigDecimal.ROUND_HALF_UP).longValue();
					long delay_ms = delayMs - calc_ms;
					if (delay_ms < 1)
						delay_ms = 1;
					Thread.sleep(delay_ms);
				} catch (InterruptedException e) {
					// StatTask interrupts this thread every second. The interrupt only cuts the
					// current sleep short; its status is cleared and the loop carries on.
					currentThread();
					Thread.interrupted();
				}
			}
		}

		public void setLoopCount(int i) {
			this.loopCount = i;
		}

	}

	/**
	 * 参数统计线程
	 */
	private class StatTask extends TimerTask {
		private FrameLoop loopTask;
		private Thread loopThread;

		public StatTask(FrameLoop loop, Thread thread) {
			this.loopTask = loop;
			this.loopThread = thread;
		}

		/**
		 * Ends FrameLoop by raising its loop count past the limit of 2.
		 */
		public void fire() {
			loopTask.setLoopCount(3);
		}

		@Override
		public void run() {
			// Runs every second. It rolls the load counter over and books the second's tick
			// shortfall before resetting the tick count.
			Settings.previousLoad = Settings.currentLoad;
			Settings.currentLoad = 0;
			ModelRuntime.this.lock.writeLock().lock();
			// With fpsMode 0, 30 runs are expected. If CompensateTask ran only 27 times, the debt
			// grows by 3; if it ran 31 times, the debt shrinks by 1.
			ModelRuntime.this.pendingCompensation += (Settings.fpsMode == 0 ? 30 : 60)
					- ModelRuntime.this.secondCounter;
			ModelRuntime.this.lagCounter += (Settings.fpsMode == 0 ? 30 : 60)
					- ModelRuntime.this.secondCounter;
			ModelRuntime.this.secondCounter = 0;
			ModelRuntime.this.lock.writeLock().unlock();
			// Wakes FrameLoop early from its sleep.
			loopThread.interrupt();
		}
	}

	/**
	 * 启动渲染
	 */
	public void start(ModelRuntime runtime) {
		// Only the first call schedules anything: frameTimer is assigned here and stop does not
		// clear it.
		if (frameTimer == null) {// 实现FPS补偿
			frameTimer = new java.util.Timer();
			frameTimer.schedule(new CompensateTask(this), 0,
					Settings.fpsMode == 0 ? 33 : 17);
			// The frame loop advances the counters of the runtime passed in, while the
			// compensation and statistics tasks work on this instance.
			FrameLoop loop = new FrameLoop(runtime);
			Thread thread = new Thread(loop);
			thread.start();
			if (statTimer == null) {
				statTimer = new java.util.Timer();
			}
			statTask = new StatTask(loop, thread);
			// Statistics start at once and repeat every 1000 ms on their own timer thread.
			statTimer.schedule(statTask, 0, 1000);
		}
	}

	/**
	 * 停止渲染
	 */
	public void stop() {
		// Ends the morph worker threads; the next multi-thread update starts new ones.
		if (morphThreads != null) {
			// Interrupting a worker ends it at its next sleep, so a range it is morphing may still
			// finish after this.
			for (int i = 0; i < morphThreads.size(); i++) {
				morphThreads.get(i).interrupt();
			}
			morphTasks = null;
			morphThreads = null;
		}
		if (frameTimer == null)
			return;
		frameTimer.cancel();
		frameTimer.purge();
		if (statTimer == null)
			return;
		// fire comes before the cancel because, once no more interrupts arrive, FrameLoop only
		// stops by seeing the raised loop count after its current sleep.
		statTask.fire();
		statTimer.cancel();
		statTimer.purge();
	}

	public void onFrameEvent(int i) {

	}

	public ModelData getModel() {
		return model;
	}

	/**
	 * Copies stats.fps to fpsValue and drops any outstanding debt; lagCounter keeps its total.
	 */
	public void resetStats() {
		this.fpsValue = stats.fps;
		pendingCompensation = 0;
	}
}
