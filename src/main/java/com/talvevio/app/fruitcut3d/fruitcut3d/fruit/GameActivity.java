/*
 * Runs the game screen: an Android activity that is also the GL renderer, the touch and click
 * listener and the scene-change listener. onCreate builds the scene, texture atlas, perspective,
 * sound player and one object per screen; after that every frame, touch and back key goes to
 * whichever state currentState holds. Integer state codes drive the flow: switchState and
 * onSceneFinished swap states under stateLock, updateStageUi turns a code into a handler message,
 * and handleMessage turns message codes into UI, sound, ad and stage actions. Finishing a mode
 * stores a best score in preferences, passes it to the result state and saves a dated local score.
 * Pausing wraps the running mode in the pause scene, and the pause-view buttons unwrap it.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talvevio.app.fruitcut3d.BaseGameActivity;
import com.talvevio.app.fruitcut3d.ScreenSettings;
import com.talvevio.app.fruitcut3d.GameState;
import com.talvevio.app.fruitcut3d.Prefs;
import com.talvevio.app.fruitcut3d.SoundManager;
import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.BaseGameMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.NestedScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.FruitGameMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.LoadingScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.CountdownScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.SliceStage;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.TutorialScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.FruitLevelScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.HintedStage;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode.ComboFruitMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode.SpecialFruitMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode.StoreState;
import com.talvevio.app.fruitcut3d.fruitcut3d.model.Body;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.util.AdManager;
import com.talvevio.app.fruitcut3d.util.AdInitializer;
import com.talvevio.app.fruitcut3d.util.AngleUtils;
import com.talvevio.app.fruitcut3d.util.StoreLinks;
import com.talvevio.app.fruitcut3d.score.ScoreClientManager;
import com.talvevio.app.fruitcut3d.score.ScoreClientImpl;
import com.talvevio.app.fruitcut3d.score.HighScoreActivity;
import com.talvevio.app.fruitcut3d.setting.SettingActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.ralvovex.core.VecPool;

import math.MathPool;

public class GameActivity extends BaseGameActivity 
	implements GLSurfaceView.Renderer,View.OnClickListener,View.OnTouchListener,NestedScene.SceneChangeListener {
	
	//触摸点在游戏坐标中的位置
	private float touchX=0;
	private float touchY=0;
	
	
	/**
	 * Angle change between successive long moves above which a swipe counts as reversed, 60
	 * degrees in radians; onSwipe compares it against the absolute angle delta.
	 */
	protected double swipeAngleThreshold = Math.PI/3;
	//全局变量，声音播放器。
	private static SoundManager soundPlayer=null;
	protected FruitGameScene gameScene=null;
	
	//具体的状态，菜单状态
	protected ComboFruitMode menuState;
	//得分状态   
	private FruitGameMode classicState;
	//时间模式
	private TimeAttackMode timeState;
	//游戏结束
	private SpecialFruitMode resultState;
	//无尽模式
	private SliceStage pipelineState;
	//道具商店
	private StoreState modeSelectState;
	//任务
	private FruitLevelScene taskState;
	//加载 的状态
	private LoadingScene loadingState;
	//暂停状态界面
	private CountdownScene pauseState;
	
	//屏幕坐标到游戏坐标的缩放与偏移
	private float scaleX=1;
	private float scaleY=1;
	private float offsetX=0;
	private float offsetY=0;
	
	/**
	 * Swipe tracking for onSwipe: whether a long move is in progress and the angle of the last
	 * move, used to detect a change of direction.
	 */
	protected boolean inSwipe = false; 
	protected double lastSwipeAngle = 0;
	
	public GLPerspective perspective = null;
	
	protected GLSurfaceView glView = null;
	/**
	 * Read without locking by the GL thread each frame and by touch and key handlers, so it is
	 * volatile; writes go through stateLock.
	 */
	protected  volatile GameState currentState = null;
	private Object stateLock = new Object(); 
	
	private View pauseView;

	/**
	 * The texture info must be loaded here, before the atlas is given to the scene and the
	 * perspective in onCreate.
	 */
	private FruitTextureAtlas createTextureAtlas() {
		FruitTextureAtlas atlas=new FruitSpriteLoader(getResources(),"imgs_800_480/",174 );
		atlas.loadTextureInfos();
		return atlas;
	}
	/**
	 * Initializes the game states.
	 */
	private void initStates() {
		//初始化游戏中需要的状态
		classicState=new FruitGameMode(this.gameScene);
		// Every mode object is built against the same gameScene, so onCreate must create the scene
		// before calling this.
		timeState=new TimeAttackMode(this.gameScene);
		
		this.menuState=new ComboFruitMode(this.gameScene, this,80);
		this.modeSelectState= new StoreState(this.gameScene, 85);
		this.resultState=new SpecialFruitMode(this.gameScene, 84);

		this.loadingState=new LoadingScene(this);	
		pauseState=new CountdownScene(this);
		
		// A stored pipeline best of 100 or more skips the tutorial variant and uses the full
		// SliceStage; otherwise TutorialScene is used until startStage upgrades it.
		int pipelinehigh =Prefs.getInt(GameActivity.this, "pipeline_highscore", 0);
     	if (pipelinehigh >= 100.0F) {
     		this.pipelineState= new SliceStage(this.gameScene);
     	}else {
     		this.pipelineState= new TutorialScene(this.gameScene);
     	}
     	
     	
     	// Same rule for tasks: a stored max stage of 10 or more selects FruitLevelScene, and below
     	// that the hinted variant is used.
     	int maxstage =Prefs.getInt(GameActivity.this, "task_maxstage", 0);
     	if (maxstage>=10.0F) {
     		this.taskState= new FruitLevelScene(this.gameScene);
     	}else {
     		this.taskState= new HintedStage(this.gameScene);
     	}
		// currentState is still null here, so switchState only loads and pauses the menu and sends
		// its UI message.
		this.switchState(this.menuState);
	}
	
	/*** custom events handling */
	@Override
	protected boolean handleMessage(Message msg) {
		Log.e("GameActivity", "message.what = " + msg.what);
		// Message codes come from updateStageUi, requestRender and the scene, which is given this
		// activity's handler in onCreate. Codes 66, 79, 81, 82 and 83 start a mode; 35, 131, 140
		// and 153 stop the music and finish one. The method always returns false.
		switch (msg.what) {
		case 0:
			AdManager.getInstance().setBannerVisible(true);
			break;
		case 4:
			soundPlayer.stopWorker();
			showPauseMenu();
			break;
		case 5:
			this.hideMenu();
			break;
		case 8:
			resumeGame();
			break;
		case 11:
			AdManager.getInstance().showInterstitial();
			// The pause-menu buttons switch back to continuous rendering.
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			break;
		case 17:
			showHighScore();
			break;
		case 18:
			this.setCtrlsVisible(false);
			this.switchState(this.modeSelectState);
			break;
		case 19:
			StoreLinks.openStore(
					this, 
					this.getString(R.string.store_dev));
			break;
		case 35:
			soundPlayer.stopMusic();
			finishStage(81);
			break;
		case 40:
			this.perspective.setShakeTime(0);
			soundPlayer.playEffect(16);
			break;
		case 42:
			this.perspective.setShakeTime(60);
			vibrateIfEnabled();
			break;
		case 65:
			showHighScore();
			break;
		case 66:
			startStage(this.resultState.getFinishedMode());
			break;
		case 67:
			StoreLinks.openStore(
					this, 
					this.getString(R.string.store_dev));
			break;
		case 79:
			startStage(79);
			break;
		case 81:
			startStage(81);
			break;
		case 82:
			startStage(82);
			break;
		case 83:
			startStage(83);
			break;
		case 131:
			soundPlayer.stopMusic();
			finishStage(82);
			break;
		case 140:
			soundPlayer.stopMusic();
			finishStage(79);
			break;
		case 153:
			soundPlayer.stopMusic();
			finishStage(83);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * The visibility change is posted with runOnUiThread, so callers on any thread, such as the GL
	 * thread, can use it.
	 */
	private void setCtrlsVisible(boolean visible) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameActivity.this.findViewById(R.id.iv_setting).setVisibility(visible?View.VISIBLE:View.GONE);
				GameActivity.this.findViewById(R.id.iv_rate).setVisibility(visible?View.VISIBLE:View.GONE);
			}
		});
	}
	
	public static void stubInt(int i) {
	}
	/**
	 * True only for the four playable modes 79, 81, 82 and 83. Only these are wrapped by the pause
	 * scene, and the back key opens the pause overlay for them.
	 */
	private boolean isOverlayCode(int stateId) {
		boolean result = false;
		switch (stateId) {
		case 79:
		case 81:
		case 82:
		case 83:
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	
	public static int defaultIndex() {
		return 0;
	}
	
	/**
	 * Turns a state code into a handler message. Codes 79, 81, 82 and 83 send 3, 84 sends 1 and 85
	 * sends 2, and this switch in handleMessage has no case for 1, 2 or 3. Unknown codes send
	 * nothing.
	 */
	private void updateStageUi(int stateId) {
		switch (stateId) {
		case 77:
			this.sendEmptyMessage(4);
			break;
		case 78:
			this.sendEmptyMessage(5);
			break;
		case 79:
		case 81:
		case 82:
		case 83:
			this.sendEmptyMessage(3);
			break;
		case 80:
			this.sendEmptyMessage(0);
			break;
		case 84:
			this.sendEmptyMessage(1);
			break;
		case 85:
			this.sendEmptyMessage(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the sound manager for the current "Sound" setting and hands it to the scene. The old
	 * manager's worker is stopped only when a different instance comes back, and the new worker is
	 * always started.
	 */
	private void reloadSound(){
		//重新初始化soundPlayer 。
		SoundManager oldPlayer=soundPlayer;
		SoundManager newPlayer=FruitSoundManager.getInstance(this,Prefs.getBoolean(this, "Sound", true));
		soundPlayer=newPlayer;
		this.gameScene.soundManager = soundPlayer;
		if (oldPlayer != null && oldPlayer != newPlayer) {
			oldPlayer.stopWorker();
		}
		if (newPlayer!= null) {
			newPlayer.startWorker();
		}
	}

	private void showHighScore() {
		startActivity(new Intent(this, HighScoreActivity.class));
	}
	
	/**
	 * Runs on the UI thread and saves a result only when the result state's update time differs
	 * from the last one saved, so one finished game is stored once even if it is posted more than
	 * once.
	 */
	class ScoreUpdater implements Runnable {
		final  GameActivity activity;
		
		ScoreUpdater(GameActivity activity) { 
			this.activity = activity; 
		}

		@Override
		public void run() {
			long curStamp = activity.resultState.getLastUpdateTime(); //更新的时间
			if (curStamp != activity.lastScoreStamp) {
				activity.lastScoreStamp = curStamp;
				activity.saveScore((float) activity.resultState.getScore(), activity.mapScoreType(activity.resultState.getFinishedMode()));
			}
		}
		
	}
	private volatile long lastScoreStamp;
	
	private void postScoreUpdate() {
		this.runOnUiThread(new ScoreUpdater(this));
	}

	/**
	 * Maps a mode code to the score type used for local scores: 79 gives 2, 82 gives 1, 83 gives
	 * 3, and 81 or any other code gives 0.
	 */
	private int mapScoreType(int mode) {
		int result;
		switch (mode) {
		case 79:
			result = 2;
			break;
		case 82:
			result = 1;
			break;
		case 83:
			result = 3;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}
	/**
	 * Formats with SimpleDateFormat in the device's default locale and time zone; for example the
	 * pattern "HH:mm-dd/MM/yyyy" gives hour and minute, then day, month and year.
	 */
	public static String formatTimestamp(long timeStamp, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return dateFormat.format(calendar.getTime());
	}
	private void saveScore(Float score, int scoreType) {
		ScoreClientImpl.fromClient(ScoreClientManager.getInstance())
			.saveLocalScore(score, scoreType, formatTimestamp(System.currentTimeMillis(), "HH:mm-dd/MM/yyyy"));
	}
	
	/**
	 * Called from onSurfaceCreated. It finds the mode to return to, lets the loading scene load
	 * textures for it with the new GL context, and makes the loading scene current, falling back
	 * to the menu if nothing resolves.
	 */
	private synchronized void loadStateResources(GL10 gl) {
		synchronized (stateLock) {
		GameState targetState = this.resolveState(this.currentState);
		
		if (null == targetState) {
			targetState = this.menuState;
		}
		
		this.loadingState.setChildScene(targetState);
		this.loadingState.loadTextures(gl, this.getResources());
		this.currentState=this.loadingState;
		}
	}


	/**
	 * Keeps null as the menu and keeps real mode states and code 77 unchanged. Any other state is
	 * unwrapped through findBaseState.
	 */
	private GameState resolveState(GameState state) {
		if (state == null) {
			state = menuState;
		} else if (!isGameStateCode(state.stateId) && state.stateId != 77) {
			state = findBaseState(state);
		}
		return state;
	}
	/**
	 * Walks through nested scenes to the mode underneath. A mode code is returned as is, and
	 * anything else is cast to NestedScene, so a non-mode state passed in must be nested. A
	 * code-77 wrapper yields its child when the child is a mode. A nested code-77 child is
	 * searched recursively, and any other result falls back to menuState, as does a null child.
	 */
	private GameState findBaseState(GameState initState) {
		GameState result;

		if (initState == null) {
			result = menuState;
		} else if (isGameStateCode(initState.stateId)) {
			result = initState;
		} else {
			result = ((NestedScene) initState).getChildScene();
			switch (initState.stateId) {
			case 77:
				if (result != null && isGameStateCode(result.stateId)) {
					return result;
				}
				break;
			default:
				break;
			}
			if (result == null) {
				result = menuState;
			} else if (!isGameStateCode(result.stateId)) {
				if (result.stateId == 77) {
					result = findBaseState(result);
				} else {
					result = menuState;
				}
			}
		}

		return result;
	}

	private boolean isGameStateCode(int stateId) {
		boolean result;

		switch (stateId) {
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
			result = true;
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Sets the mode's start level to the larger of the stored best and its current score; for
	 * example a stored 120 and a current 0 give 120.
	 */
	private  void syncHighScore(BaseGameMode state,String sharedPrefsKey) {
		int saved = Prefs.getInt(this, sharedPrefsKey, 0);
		int current = state.getScore();
		int progress;
		if (current > saved) {
			progress = current;
		} else {
			progress = saved;
		}
		state.setStartLevel(progress);
	}
	
	/**
	 * Only the menu (80), result (84) and store (85) screens are reloaded and paused here.
	 * Playable modes keep their state.
	 */
	private void prepareState(GameState state){
		int id = state.stateId;
		if (id == 80 || id == 84 || id == 85) {
			state.load();
			state.pause();
		}
	}
	
	/**
	 * A null target means the menu. With no current state, the target is simply loaded and paused.
	 * The same code replaces the reference and refreshes the UI without any lifecycle calls.
	 * Otherwise the outgoing state gets resume and update before the new one is loaded and paused.
	 */
	public void switchState(GameState state) {
		if (state == null) {
			state = this.menuState;
		}
		synchronized (stateLock) {
		GameState curState=this.currentState;
		if (curState == null) {
			state.load();
			state.pause();
			currentState = state;
			updateStageUi(state.stateId);
			return;
		}
		else if (curState.stateId==state.stateId) {
			currentState = state;
			updateStageUi(state.stateId);
			return;
		}
		curState.resume();
		curState.update();
		state.load();
		state.pause();
		currentState = state;
		updateStageUi(state.stateId);
		}
	}
	
	
	public double squaredDistance(float dX, float dY) {
		return Math.pow(dX,2)+Math.pow(dY, 2);
	}

	/**
	 * Hides the settings and rate controls and the banner before any mode starts.
	 */
	public void startStage(int mode) {
		this.setCtrlsVisible(false);
		AdManager.getInstance().setBannerVisible(false);
		switch (mode) {
		case 79:
			// The task object is upgraded to the full level scene once the next stage would be 10
			// or higher; for example getStage 9 gives 10.
			if (taskState.getStage()+1>=10.0F && this.taskState instanceof HintedStage) {
				this.taskState=new FruitLevelScene(this.gameScene);
			}
			this.switchState(this.taskState);
			break;
		case 81:
			syncHighScore(this.classicState, "class_highscore");
			this.switchState(this.classicState);
			break;
		case 82:
			syncHighScore(this.timeState, "zen_highscore");
			this.switchState(this.timeState);
			break;
		case 83:
			syncHighScore(this.pipelineState, "pipeline_highscore");
			int pipelineScore=this.pipelineState.getStartLevel();
			// After the high-score sync, a start level of 100 or more swaps the tutorial for
			// SliceStage and carries the level over to the new object.
			if (pipelineScore>=100.0F && this.pipelineState instanceof TutorialScene) {
				this.pipelineState=new SliceStage(this.gameScene);
				this.pipelineState.setStartLevel(pipelineScore);
			}
			this.switchState(this.pipelineState);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores a new best score for the finished mode and shows the result screen.
	 */
	public void finishStage(int mode) {
		AdManager.getInstance().setBannerVisible(true);
		AdManager.getInstance().showInterstitial();
		this.resultState.setNewBest(false);
		// These defaults cover unknown codes, which then record the classic score under the
		// classic key. For tasks the stored value is the stage plus one.
		String key = "class_highscore";
		int score = this.classicState.getScore();
		switch (mode) {
		case 79:
			key = "task_maxstage";
			score = this.taskState.getStage() + 1;
			break;
		case 81:
			key = "class_highscore";
			score = this.classicState.getScore();
			break;
		case 82:
			key = "zen_highscore";
			score = this.timeState.getScore();
			break;
		case 83:
			key = "pipeline_highscore";
			score = this.pipelineState.getScore();
			break;
		default:
			break;
		}
		// The result screen receives the previous best even when it has just been beaten; for
		// example a best of 50 and a score of 70 store 70, set the new-best flag and show 50 as
		// the best.
		int best = Prefs.getInt(this, key, 0);
		if (score > best) {
			this.resultState.setNewBest(true);
			Prefs.putInt(this, key, score);
		}
		this.resultState.setScore(score);
		this.resultState.setBestScore(best);
		this.resultState.setFinishedMode(mode);
		this.resultState.setLastUpdateTime(System.currentTimeMillis());
		this.resultState.clearFrozen();
		postScoreUpdate();
		this.switchState(this.resultState);
	}
	
	/**
	 * Called when a scene ends. A null next scene shows the menu. From code 77 the flow returns to
	 * the menu only when next is 77 or 78. From 78 it returns to the menu only when next is 78.
	 * From any other code it always returns to the menu. Every other case makes next current and
	 * shows the controls.
	 */
	@Override
	public void onSceneFinished(GameState previous, GameState next) {
		if (next == null) {
			synchronized (stateLock) {
			currentState = this.menuState;
			this.menuState.load();
			}
		} else {
			switch (previous.stateId) {
			case 77:
				if (next.stateId != 78 && next.stateId != 77) {
					break;
				}
				this.returnToMenu();
				return;
			case 78:
				if (next.stateId == 78) {
					this.returnToMenu();
					return;
				}
				break;
			default:
				this.returnToMenu();
				return;
			}
			prepareState(next);
			synchronized (stateLock) {
			currentState = next;
			}
			updateStageUi(next.stateId);
			this.setCtrlsVisible(true);
		}
	}
	/**
	 * The menu is made current before it is reloaded, so the render thread may briefly draw it
	 * while load and pause are still running.
	 */
	private void returnToMenu() {
		synchronized (stateLock) {
			currentState = this.menuState;
		}
		
		this.setCtrlsVisible(true);
		menuState.load();
		menuState.pause();
		updateStageUi(menuState.stateId);
	}

	/**
	 * Rendering drops to on-demand before pauseGame, so the GL thread stops drawing frames
	 * continuously while the activity is in the background.
	 */
	@Override
	protected void onPause() {
		this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	    pauseGame();
		soundPlayer.stopWorker();
		super.onPause();
	}
	
	/**
	 * The current state is re-prepared and its UI message re-sent, since the menu, result and
	 * store screens reload on resume. The sound player is then rebuilt from the current "Sound"
	 * preference, which may have changed in settings.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GameState curGameState=this.currentState;
		if (curGameState != null) {
			prepareState(curGameState);
			updateStageUi(curGameState.stateId);
		}
		soundPlayer.startWorker();
		
		this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		reloadSound(); 
	}
	
	/**
	 * Pauses the game.
	 */
	private synchronized void pauseGame() { 
		// Resolves the mode beneath whatever is current. Only a playable mode is wrapped in the
		// pause scene and made current; menus and the result screen are left alone.
		GameState baseState = findBaseState(this.currentState);
		if (isOverlayCode(baseState.stateId)) {
			baseState.resume();
			pauseState.setChildScene(baseState);
			pauseState.trigger();
			synchronized (stateLock) {
			currentState = pauseState;
			}
		}
	}

	/**
	 * Switches to the pause overlay and updates the UI for it.
	 */
	private synchronized  void resumeGame() { 
		// Same wrapping as pauseGame, plus the pause scene's UI message; the back key uses this
		// path during play.
		GameState baseState = findBaseState(this.currentState);
		if (isOverlayCode(baseState.stateId)) {
			baseState.resume();
			pauseState.setChildScene(baseState);
			pauseState.trigger();
			synchronized (stateLock) {
			currentState = pauseState;
			}
			updateStageUi(pauseState.stateId);
		}
	}
	
	
	private void closeActivity() {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and search keys are consumed and do nothing.
		if (keyCode==KeyEvent.KEYCODE_MENU || keyCode==KeyEvent.KEYCODE_SEARCH) {
			return true;
		}else if (keyCode==KeyEvent.KEYCODE_BACK){
			// Back is consumed for the pause scene (77) and the playable modes, exits the process
			// from the menu (80), and goes from the result or store screen (84, 85) back to the
			// menu. Other codes fall through to the default handling.
			GameState curState = this.currentState;
			if (curState!=null) {
				switch (curState.stateId) {
				case 77:
					return true;
				case 79:
				case 81:
				case 82:
				case 83:
					resumeGame();
					return true;
				case 80:
					closeActivity();
					System.exit(0);
					return true;
				case 84:
					this.setCtrlsVisible(true);
					this.switchState(menuState);
					return true;
				case 85:
					this.setCtrlsVisible(true);
					this.switchState(menuState);
					return true;
				default:
					break;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Releases the scene and the shared sound manager before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (gameScene != null) {
			gameScene.release();
		}
		FruitSoundManager.releaseInstance();
		AdManager.getInstance().showInterstitial();
		
		super.onDestroy();
	}
	/**
	 * Always returns true so the view keeps receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GameState curState = this.currentState;
		
		// Touches reach the state only for mode codes or when nothing is current; the pause scene
		// and other wrappers receive none.
		if (null == curState || this.isGameStateCode(curState.stateId)) {
			curState = this.currentState;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				/* New drag start point. */
				touchX = event.getX() / scaleX - offsetY;
				touchY = -event.getY() / scaleY + offsetX;

				if (null != curState)
					curState.onTouch(touchX, touchY, MotionEvent.ACTION_DOWN);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchX = event.getX() / scaleX - offsetY;
				touchY = -event.getY() / scaleY + offsetX;

				if (null != curState)
					curState.onTouch(touchX, touchY, MotionEvent.ACTION_UP);
				break;
			case MotionEvent.ACTION_MOVE:

				// onSwipe measures from the previous point and then stores the new point in touchX
				// and touchY, so the MOVE event forwarded below carries the new position.
				float x = event.getX() / scaleX - offsetY;
				float y = -event.getY() / scaleY + offsetX;

				onSwipe(x, y);

				if (null != curState)
					curState.onTouch(touchX, touchY, MotionEvent.ACTION_MOVE);
				break;
			default:
				break;
			}
		}
		// The stored point is refreshed for every event, including those not forwarded, so the
		// next move is measured from the latest finger position.
		touchX = event.getX() / scaleX - offsetY;
		touchY = -event.getY() / scaleY + offsetX;
		
		return true;
	}
	/**
	 * Plays a blade sound for a move and adds a blade point to the scene. The effect indices are
	 * sound effect numbers passed to playEffect.
	 */
	public synchronized void onSwipe(float x, float y) {
		final int noEffect=-1;
		final int wieldNormalMiddle=7;
		final int wieldNormalHigh=8;
		final int wieldReverseMiddle=9;
		final int wieldReverseHigh=10;
		float deltaX = x-touchX;
		float deltaY = y-touchY;
		
		double squaredLength = squaredDistance(deltaX,deltaY);
		// Squared length below 18, about 4.2 units, leaves touchX and touchY unchanged, so tiny
		// moves build up until they pass the limit.
		if (squaredLength<18)    //ignore very small moves
			return;
		int effectIndex=noEffect;
		double length = Math.sqrt(squaredLength);
		double angle=AngleUtils.angleFromRatio(length, deltaX, deltaY);
		
		// Moves shorter than 20 only record the direction and end the current swipe, so no sound
		// is chosen.
		if (length<20){//短距离的滑动，重新开始判定
			inSwipe = false;
			lastSwipeAngle = angle;
		}else {
			double angleChange = AngleUtils.angleDelta(angle, lastSwipeAngle);
			
			if (!inSwipe) {
				inSwipe = true;
				// The first long move of a swipe always plays a sound: the reverse sound if the
				// direction turned by more than the threshold, otherwise the normal one. Moves
				// over 60 use the high variant. For example a move of (30, 40) has length 50 and,
				// without a turn, picks 7.
				if(Math.abs(angleChange) > swipeAngleThreshold){
					if (length>60) {
						effectIndex=wieldReverseHigh;
					}else {
						effectIndex=wieldReverseMiddle;
					}
				}else{
					if (length>60) {
						effectIndex=wieldNormalHigh;
					}else {
						effectIndex=wieldNormalMiddle;
					}
				}
			}else if(Math.abs(angleChange) > swipeAngleThreshold){
				if (length>60) {
					effectIndex=wieldReverseHigh;
				}else {
					effectIndex=wieldReverseMiddle;
				}
			}
			lastSwipeAngle = angle;
		}
		// Sounds are muted while the slice tracker is blocking, but it is still updated with the
		// move.
		if (effectIndex != noEffect && !gameScene.sliceTracker.spawnDisabled) {
			soundPlayer.playEffect(effectIndex);
		}
		
		// The blade point is added even when the sound is muted or no effect was chosen, and the
		// angle is passed both in degrees and in radians.
		this.gameScene.addBladePoint(x,y,(float)length,deltaX,deltaY,(float)Math.toDegrees(angle),(float)angle);
		touchX = x;
		touchY = y;
	}		
	
	public boolean hasGLContext() {
		return true;
	}
	
	public boolean supportsTouch() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
	}
	
	/**
	 * Loads the textures of the perspective.
	 * @return True, if textures were loaded.
	 */
	public boolean loadTextures() {
		return this.perspective.loadTextures(this.getResources());
	}
	
	
	/**
	 * Vibrates for 580 ms when the "Shake" preference is on; it defaults to true.
	 */
	public void vibrateIfEnabled(){
		if (Prefs.getBoolean(this, "Shake", true)){
			Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(580L);
		}
	}

	/**
	 * Sends message 11, which in handleMessage shows an interstitial and sets on-demand rendering.
	 */
	public void requestRender() {
		this.sendEmptyMessage(11);
	}
	
	 /**
	  * Starts ad setup on a separate thread so onCreate is not blocked by it.
	  */
	 class ResourceThread extends Thread {
		final GameActivity activity;
		
		ResourceThread(GameActivity activity) {
			this.activity = activity; 
		}

		@Override
		public void run() {
			 AdInitializer.initAds(activity);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		
		// Ads are set up in parallel with the rest of onCreate, so nothing below may rely on them
		// being ready.
		new ResourceThread(this).start();
		
		this.pauseView=this.findViewById(R.id.pauseview); 
		pauseView.findViewById(R.id.pauseview_menu).setOnClickListener(this);
		pauseView.findViewById(R.id.pauseview_resume).setOnClickListener(this);
		pauseView.findViewById(R.id.pauseview_retry).setOnClickListener(this);
		initScreenMetrics();
		scaleX = ScreenSettings.scale;
		scaleY = ScreenSettings.scale;

		// Half the design height and width are the offsets used by onTouch to centre coordinates.
		// The scale factors set here from ScreenSettings.scale are replaced in onSurfaceChanged.
		offsetX = FruitConfig.designHeight/2;
		offsetY = FruitConfig.designWidth/2;
		VecPool.init(20*2, false);
		MathPool.init();
		FruitTextureAtlas atlas = this.createTextureAtlas();

		Body models = new Body();
		models.load(this.getResources());
		
		// The scene is stored both as the base class's gameWorld and as gameScene. It must exist
		// before reloadSound, which sets its sound manager, and before initStates, which builds
		// every mode on it.
		this.gameWorld=this.gameScene=new FruitGameScene(this, this.handler, models, atlas);
		
		this.perspective=new GLPerspective(atlas);
		//加载配置信息。创建了声音播放器。
		reloadSound();
		this.initStates();
		
		glView = new GLSurfaceView(this); 
		
		glView.setRenderer(this);
		glView.setOnTouchListener(this);
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		findViewById(R.id.iv_setting).setOnClickListener(this);
		findViewById(R.id.iv_rate).setOnClickListener(this);
		
		LinearLayout wrap = (LinearLayout)findViewById(R.id.glview_wrap);
		wrap.addView(glView);
		
		// Low-profile mode dims the system bars, and it is applied only above API level 13, where
		// the flag exists.
		if(Build.VERSION.SDK_INT>13){	//dim the system bars
			glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
	
	
	
	
	/**
	 * Runs on the GL thread once per frame. Only the depth buffer is cleared and an orthographic
	 * projection over the design size is set. A paused state is drawn unchanged, while a running
	 * one first gets the screen shake applied and restart and setup called with the scene before
	 * it is drawn.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		GameState curState = this.currentState;		
		if (curState!=null){
			this.limitFrameRate();  
			perspective.gl.glClearDepthf(1.0f);
			perspective.gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
			perspective.setOrthoProjection(FruitConfig.designWidth,FruitConfig.designHeight);
			if (curState.isPaused()) {
				curState.draw(perspective);
			} else {
				perspective.applyShake(gameScene,gl );
				curState.restart(gameScene);
				curState.setup(gameScene);
				curState.draw(perspective);
			}
		}
		
		
	}

	/**
	 * A new GL context invalidates earlier textures, so this hides the pause menu through message
	 * 5 and reloads the current target's textures through the loading scene.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig c) {
		this.perspective.gl = gl;
		this.perspective.initGL(gl, FruitConfig.designWidth, FruitConfig.designHeight);
		this.updateStageUi(78);
		loadStateResources(gl);
	}
	/**
	 * Recomputes the touch scale from the real surface size against the design size; for example a
	 * 1600-pixel width over an 800 design width gives 2.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.perspective.gl = gl;
		this.perspective.setViewport(gl, width, height);
		ScreenSettings.setViewSize(width, height);
		scaleX = (float)width/ScreenSettings.designWidth;
		scaleY = (float)height/ScreenSettings.designHeight;
	}
	private void showPauseMenu(){
		this.pauseView.setVisibility(View.VISIBLE);
	}
	private void hideMenu(){
		this.pauseView.setVisibility(View.GONE);
	}
	/**
	 * The settings and rate buttons return at once. The three pause-view buttons unwrap the pause
	 * scene to its mode, then all three hide the pause view, restart the sound worker and go back
	 * to continuous rendering.
	 */
	@Override
	public void onClick(View view) {
		GameState baseState;
		switch (view.getId()) {
		case R.id.iv_setting:
			Intent intent = new Intent(GameActivity.this, SettingActivity.class);
	  	    startActivity(intent);
			return;
		case R.id.iv_rate:
			StoreLinks.openRatePage(this);
			return;
		case R.id.pauseview_menu:
			// The base mode is made current before switchState, so switchState treats it as the
			// outgoing state and calls resume and update on it again before loading the menu.
			baseState= this.findBaseState(this.pauseState);
			baseState.update();
			this.menuState.load();
			this.menuState.pause();
			synchronized (stateLock) {
				this.currentState=baseState;
			}
			this.setCtrlsVisible(true);
			this.switchState(menuState);
			break;
		case R.id.pauseview_resume:
			// Because the base mode has the same code as the target, switchState only refreshes
			// the UI here; the pause call just before it is the only lifecycle call made.
			baseState= this.findBaseState(this.pauseState);
			baseState.pause();
			synchronized (stateLock) {
				this.currentState=baseState;
			}
			this.switchState(baseState);
			break;
		case R.id.pauseview_retry:
			// Retry calls update, load and pause on the same mode object to start it over, and
			// switchState then only refreshes the UI.
			baseState= this.findBaseState(this.pauseState);
			baseState.update();
			baseState.load();
			baseState.pause();
			synchronized (stateLock) {
				this.currentState=baseState;
			}
			this.switchState(baseState);
			break;
		default:
			break;
		}
		
		this.hideMenu();
		soundPlayer.startWorker();
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Only defers to the platform's default handling; back presses during play are caught earlier
	 * in onKeyDown.
	 */
	@Override
	public  void onBackPressed() {
		super.onBackPressed();
	}
}
