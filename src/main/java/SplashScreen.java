/*
 * Start-up canvas that runs its own thread through three stages. First it shows a logo with a row
 * of stars for about 1.5 s, then a sound prompt answered by soft key, 5, fire or touch, then a
 * frame animation. After that it hands control to the game through Crashmi.instance.startApp() and
 * drops its images and player. The constructor reads app properties, loads images and sound, shows
 * the canvas and starts run(). paint() picks what to draw from the static flags showingLogo,
 * showingPrompt and animating, which run() and keyPressed() change. Screens 208 px or taller get
 * six frames, the scripted animation and sound; shorter ones show three frames one second apart.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class SplashScreen extends Canvas implements Runnable {

	private int width;
	private int height;
	private MIDlet midlet;

    /**
     * Set by keyPressed from the prompt answer; run() starts the player at the first wide-screen
     * frame only when this is true.
     */
    public static boolean soundEnabled = false;
	
	/**
	 * Static like the other stage flags, so its value carries over to any later instance; the
	 * constructor resets only showingPrompt.
	 */
	private static boolean animating = true;
	
	//启动logo动画,是否显示logo
	private static boolean showingLogo = true;
	
	private static boolean showingPrompt = false;
	
	private boolean wideScreen;
	
	//显示星星数量
	private int starCount;
	
	//默认声音类型:MIDI
	private int soundType = 0;
	
	/**
	 * Stays null on short screens or when loading fails; every use checks for null first.
	 */
	private Player player;
	private Image background;
	//竖屏按类:标志图片,带全屏星星
	private Image logoSmall;
	/**
	 * Holds six images when wideScreen is set and three otherwise; index 2 is the static logo in
	 * the logo and prompt stages.
	 */
	private Image[] logoFrames;
	private Image gameLogo;
	private Image soundAskImage;
	private Image starImage;
	
	private Image logoLeft;
	private Image logoRight;
	
	//游戏更多页面标志
	private static Image moreGameImage;

	/**
	 * Top-left corner of the logo-plus-stars row, worked out in loadImages so the row is centred
	 * horizontally and starts at mid-height.
	 */
	private int logoX;
	private int logoY;
	private int starSpacing;
	
	/**
	 * extraY and labelOffset are nonzero only for a 320 px tall screen; they push the animated
	 * logos and labels down.
	 */
	private int extraY = 0;
	private int labelOffset = 0;

	/**
	 * Read both here, to map soft keys, and by drawMoreGamePage, to swap the exit and confirm
	 * labels.
	 */
	static boolean swapSoftkeys = false;
	
	/**
	 * Set in paint when Crashmi.ready and the canvas is not 240x320; while it is set, key presses
	 * are ignored and frames stop advancing.
	 */
	private boolean unsupportedSize = false;
	
    private volatile Thread thread;
    private long lastFrameTime = 0L;
    //动画延迟时间
    private static  int frameDelay  = 40;
    
    //动画播放帧
    private static int frameIndex = 0;
    
    //标志的位置
    private int[]  logoPositions    = {35, 88, 140};
    //标志的纵向偏移
    private int[]  offsets          = {16, 14, 5, 1, -3, -2, 2};
    //音符
    private int[]  spriteCodes      = {18, 15, -2, 0};
    //实际生效的动画数组
    //每帧:三个位置的(图片类型,纵向偏移),第7项为停留时间
    private int[][] animationScript = {
    		//第1帧
    		{2, offsets[6], 0, offsets[6], 1, offsets[6], 500},
    		//第2帧
    		{2, offsets[2], 0, offsets[2], 1, offsets[2], frameDelay},
    		//第3帧
    		{2, offsets[1], 0, offsets[1], 1, offsets[1], frameDelay},
    		//第4帧
    		{2, offsets[0], 0, offsets[0], 1, offsets[0], frameDelay, 2},
    		//第5帧
    		{-1, spriteCodes[0], -1, spriteCodes[0], -1, spriteCodes[0], frameDelay},
    		//第6帧
			{-1, spriteCodes[0],  5, spriteCodes[0], -1, spriteCodes[0], frameDelay},
			//第7帧
			{-1, spriteCodes[0],  5, spriteCodes[1], -1, spriteCodes[0], frameDelay},
			//第8帧
			{-1, spriteCodes[0],  5, spriteCodes[2], -1, spriteCodes[0], frameDelay},
			//第9帧
			{-1, spriteCodes[0],  5, spriteCodes[3], -1, spriteCodes[0], frameDelay},
			//第10帧
			{-1, spriteCodes[0],  5, spriteCodes[0], -1, spriteCodes[0], frameDelay},
			//第11帧
			{-1, spriteCodes[0],  5, spriteCodes[1],  5, spriteCodes[0], frameDelay, 1},
			//第12帧
			{-1, spriteCodes[0],  5, spriteCodes[2], 5, spriteCodes[1], frameDelay},
			//第13帧
			{5, spriteCodes[0], 5, spriteCodes[3], 5, spriteCodes[2], frameDelay},
			//第14帧
			{5, spriteCodes[1], 5, spriteCodes[0], 5, spriteCodes[3], frameDelay},
			//第15帧
			{5, spriteCodes[2], 5, spriteCodes[1], 5, spriteCodes[0], frameDelay},
			//第16帧
			{5, spriteCodes[3], 5, spriteCodes[2], 5, spriteCodes[1], frameDelay},
			//第17帧
			{5, spriteCodes[0], 5, spriteCodes[3], 5, spriteCodes[2], frameDelay},
			//第18帧
			{5, spriteCodes[1], 5, spriteCodes[0], 5, spriteCodes[3], frameDelay},
			//第19帧
			{5, spriteCodes[2], 2, offsets[0], 5, spriteCodes[0], frameDelay},
			//第20帧
			{5, spriteCodes[3], 2, offsets[1], 5, spriteCodes[1], frameDelay},
			//第21帧
			{5, spriteCodes[0], 2, offsets[2], 5, spriteCodes[2], frameDelay},
			//第22帧
			{5, spriteCodes[1], 2, offsets[3], 5, spriteCodes[3], frameDelay},
			//第23帧
			{5, spriteCodes[2], 2, offsets[4], 5, spriteCodes[0], frameDelay},
			//第24帧
			{5, spriteCodes[3], 2, offsets[5], 5, spriteCodes[1], frameDelay},
			//第25帧
			{3, offsets[0], 2, offsets[6], 5, spriteCodes[2], frameDelay},
			//第26帧
			{3, offsets[1], 2, offsets[6], 5, spriteCodes[3], frameDelay},
			//第27帧
			{3, offsets[2], 2, offsets[6], 5, spriteCodes[0], frameDelay},
			//第28帧
			{3, offsets[3], 2, offsets[6], 5, spriteCodes[1], frameDelay},
			//第29帧
			{3, offsets[4], 2, offsets[6], 5, spriteCodes[2], frameDelay},
			//第30帧
			{3, offsets[5], 2, offsets[6], 5, spriteCodes[3], frameDelay},
			//第31帧
			{4, offsets[0], 2, offsets[6], 3, offsets[6], frameDelay},
			//第32帧
			{4, offsets[1], 2, offsets[6], 3, offsets[6], frameDelay},
			//第33帧
			{4, offsets[2], 2, offsets[6], 3, offsets[6], frameDelay},
			//第34帧
			{4, offsets[6], 2, offsets[6], 3, offsets[6], 1000}
    };

	/**
	 * Any non-integer "star" or "sound" property makes parseInt throw out of this constructor. A
	 * missing property keeps 5 stars or MIDI sound.
	 */
	public SplashScreen(MIDlet midlet, Displayable pre, int width, int height, boolean fullScreenMode) {
        
		super.setFullScreenMode(true);
		
		this.midlet = midlet;
		// Set before loadSound, which loads a player only while the prompt is pending, and before
		// run(), which waits in this stage until a key clears it.
		showingPrompt = true;
		
		
		//星星数量,默认显示5个星星
		String starStr = midlet.getAppProperty("star");
		starCount = starStr!=null?Integer.parseInt(starStr.trim()):5;
		
		//声音类型
		String sound = midlet.getAppProperty("sound");		
		soundType = sound==null?soundType:Integer.parseInt(sound.trim());
		
		//soft键是否反转
		String soft = midlet.getAppProperty("Glu-Softkey-Reverse");		
		// Only the exact value "true" swaps the soft keys.
		if (null != soft && !"".equals(soft) && soft.equals("true")) {
			swapSoftkeys = true;
		}
		
		this.width = width;
		this.height = height;

		//高大于208,适用于宽屏
		this.wideScreen = (this.height >= 208);
		//加载图片
		this.loadImages();
		//加载声音
		this.loadSound();
		//显示splash画面
		Display.getDisplay(this.midlet).setCurrent(this);
		//启动一个线程
        this.thread = new Thread(this);
        // Started last, so the images and the player already exist when run() makes the first
        // repaint.
        this.thread.start();
	}

	/**
	 * Touch areas are 23 px wide and sit in the bottom 33 px. For 240x320, a press at x<23, y>287
	 * sends key softKeyCodes[12][0], and x>217, y>287 sends softKeyCodes[13][0]. Both go through
	 * keyPressed's soft-key mapping.
	 */
	public final void pointerPressed(int x, int y) {
		//显示了声音提示时
		if (showingPrompt) {
			if(x<23 && y>height-33){
				keyPressed(GameEngine.softKeyCodes[12][0]);
			}else if(x>width-23 && y>height-33){
				keyPressed(GameEngine.softKeyCodes[13][0]);
			}
		}
	}

	protected final void pointerReleased(int x, int y) {
	}
	
	public final void keyPressed(int key) {
		int action = -1;
		//阻塞中返回
		if(GameEngine.isBlocked()){
			return;
		}
		// Codes -11 and 0 are ignored outright.
		if(key == -11 || key == 0){
			return;
		}
		//未适用的尺寸屏幕,返回
		if(unsupportedSize){
			return;
		}
		// Keys act only during the prompt. A masked key 4096 becomes -6 and 8192 becomes -7, or
		// the reverse when the soft keys are swapped. Then -7 turns sound off, while -6, 5 or FIRE
		// turns it on. Any other key returns and leaves the prompt up.
		if (showingPrompt) {
			//soft键反转
			if(swapSoftkeys){
				if(GameEngine.hasKeyMask(key, 4096)){
					key = -7;
				}else if(GameEngine.hasKeyMask(key, 8192)){
					key = -6;
				}
			}else{
				if(GameEngine.hasKeyMask(key, 4096)){
					key = -6;
				}else if(GameEngine.hasKeyMask(key, 8192)){
					key = -7;
				}
			}
			//按左soft键
			if (key == -7) {
				action = -1;
			} // 按右soft键或者5
			else if (key == -6 || key == Canvas.KEY_NUM5 || getGameAction(key) == Canvas.FIRE) {
				action = 1;
			} else {
				return;
			}
			//设置是否播放声音
			soundEnabled = (action == 1);
			animating = true;
			// Clearing this lets run() leave its 200 ms polling loop and begin the animation.
			showingPrompt = false;
		}
	}

	public final void paint(Graphics g) {
		if (showingLogo) {
			g.setColor(0x000000);
			
			g.fillRect(0, 0, this.width, this.height);
			//填充游戏标志
			g.drawImage(
					this.gameLogo,
					(this.width - this.gameLogo.getWidth()) >> 1,
					(this.height / 2 - this.gameLogo.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);

			//计算填充标志的X,Y坐标;宽屏取第三个;竖屏只有一个
			g.drawImage((this.wideScreen ? this.logoFrames[2] : this.logoSmall), this.logoX, this.logoY, Graphics.TOP | Graphics.LEFT);
			// Centres the stars vertically on the logo image.
			int starY = this.logoY + (((this.wideScreen ? this.logoFrames[2] : this.logoSmall).getHeight() - this.starImage.getHeight()) >> 1);
			
			// Each slot is half the star image wide. Slot i starts at logoX + logo width +
			// starSpacing + i*(starSpacing + half star width). With a 20 px star and spacing 2,
			// the step is 12 px. With starCount 3, slots 3 and 4 are shifted by 10 px, so
			// drawStar's clip shows the right half.
			for (int i = 0; i < 5; i++) {
				this.drawStar(this.logoX + (this.wideScreen ? this.logoFrames[2] : this.logoSmall).getWidth()+ this.starSpacing+ i * (this.starSpacing + (this.starImage.getWidth() >> 1)),
						starY, i >= this.starCount ? (this.starImage.getWidth() >> 1) : 0, 0, g);
			}
		} else if (showingPrompt) {
			g.setColor(0x000000);
			g.fillRect(0, 0, this.width, this.height);
			g.drawImage(this.gameLogo, (this.width - this.gameLogo.getWidth()) >> 1, (this.height / 2 - this.gameLogo.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
			g.drawImage((this.wideScreen ? this.logoFrames[2] : this.logoSmall), this.logoX, this.logoY, Graphics.TOP | Graphics.LEFT);
			int starY = this.logoY + (((this.wideScreen ? this.logoFrames[2] : this.logoSmall).getHeight() - this.starImage.getHeight()) >> 1);
			for (int i = 0; i < 5; i++) {
				this.drawStar(this.logoX + (this.wideScreen ? this.logoFrames[2] : this.logoSmall).getWidth() + this.starSpacing	+ i * (this.starSpacing + (this.starImage.getWidth() >> 1)),
						starY, i >= this.starCount ? (this.starImage.getWidth() >> 1) : 0, 0, g);
			}
			//显示声音选择图片
			g.drawImage(this.soundAskImage, 0, this.height - this.soundAskImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		} else if (animating) {
			//动画未展示，填充黑色
			g.setColor(0x000000);
			//动画背景色
			g.fillRect(0, 0, this.width, this.height);

			//宽屏,启动动画
			if (this.wideScreen) {
				//背景
				g.drawImage(this.background, 0, 0, 0);
				// Each script row holds three (type, value) pairs at columns 2i and 2i+1, plus the
				// dwell time in column 6. Type -1 hides the slot. Type 3 is drawn at slot 0's x
				// and type 4 at slot 2's x. Type 5 draws a note chosen by matching the value
				// against spriteCodes. Any other type draws logoFrames[type], with the value added
				// to a base y of 100.
				for (int i = 0; i < 3; i++) {
					//该位置不显示
					if(this.animationScript[frameIndex][i<<1] == -1){
						continue;
					}
					//水平方向标志位置,3个
					int xOffset = this.logoPositions[i];
					//界面的8
					if (this.animationScript[frameIndex][i<<1] == 3) {
						xOffset = this.logoPositions[0];
					} //颤抖的8
					else if (this.animationScript[frameIndex][i<<1] == 4) {
						xOffset = this.logoPositions[2];
					}
					//显示音符
					if (this.animationScript[frameIndex][i<<1] == 5){
						// Nudges the note images 1 px left in slots 1 and 2.
						int[] logoOffsets = {0, -1, -1};
						// spriteCodes[0] draws logoLeft, [1] draws logoFrames[5] and [2] draws
						// logoRight; a value of spriteCodes[3] draws nothing, which gives the
						// blinking step.
						if (this.animationScript[frameIndex][(i<<1)+1] == this.spriteCodes[0]){
							g.drawImage(this.logoLeft,
									xOffset + logoOffsets[i],
									73 + this.labelOffset, Graphics.TOP | Graphics.HCENTER);
						} else if (this.animationScript[frameIndex][(i<<1)+1] == this.spriteCodes[1]) {
							g.drawImage(this.logoFrames[this.animationScript[frameIndex][i<<1]],
									xOffset,
									100 + this.extraY, Graphics.HCENTER | Graphics.VCENTER);
						} else if (this.animationScript[frameIndex][(i<<1)+1] == this.spriteCodes[2]) {
							g.drawImage(this.logoRight,
									xOffset + logoOffsets[i],
									72 + this.labelOffset, Graphics.TOP | Graphics.HCENTER);
						}
					} 
					//显示标志帧
					else {
						g.drawImage(this.logoFrames[this.animationScript[frameIndex][i<<1]],
								xOffset,
								100 + this.animationScript[frameIndex][(i<<1)+1] + this.extraY, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			} else {
				// On short screens frameIndex indexes logoFrames directly, centred; run() stops
				// after the last of the three.
				g.drawImage(this.logoFrames[frameIndex], (this.width- this.logoFrames[frameIndex].getWidth()) >> 1,
								(this.height- this.logoFrames[frameIndex].getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			// Clears only the current clip area once all stages have ended.
			g.setColor(0x000000);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		}
		//Crashmi类ready,判断尺寸是否支持
		if (Crashmi.ready) {
			if (this.getWidth() == 240 && this.getHeight() == 320) {
				this.unsupportedSize = false;
			} else {
				//设置画笔黑色
				g.setColor(0);
				//设置画笔裁剪区域
				g.setClip(0, 0, this.getWidth(), this.getHeight());
				//填充黑色
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				//白色
				g.setColor(0xffffff);
				//显示"本游戏只适用于竖屏"
				g.drawString("本游戏只适用于竖屏", this.getWidth() >> 1, this.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
				//设置标记:不匹配
				this.unsupportedSize = true;
				//停止播放音乐
				if(player != null){
					try {
						player.stop();
						player.close();
						player = null;
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Only drops the reference; run() itself ends by returning.
	 */
	private synchronized void stopThread() {
		if (this.thread != null) {
			this.thread = null;
		}
	}

	public final void run() {
		
		try {
			int step = 0;
			
			//循环显示游戏商标
			while (showingLogo) {
				this.flushRepaint(-1);
				Thread.sleep(500L);
				showingLogo = ++step < 3;
			}

			//等待声音选择
			while (showingPrompt) {
				this.flushRepaint(-1);
				Thread.sleep(200L);
			}

			//动画效果:两种处理
			while (animating) {
				//适用于该尺寸
				if(!unsupportedSize){
					//宽屏
					if(this.wideScreen){
						//启动动画
						if(frameIndex == 0){
							//播放声音
							if(soundEnabled && this.wideScreen){
								try{
									if(this.player != null){
										VolumeControl vc = (VolumeControl)this.player.getControl("VolumeControl");
										if(vc != null){
											vc.setLevel(90);
										}
										this.player.start();
										Thread.yield();
									}
								}catch(Exception e){
								}
							}
						}
						//屏幕刷新
						flushRepaint(-1);
						//间隔时间
						Thread.sleep(animationScript[frameIndex][6]);
						
						//动画播放下一帧
						frameIndex++;
						
						//动画帧显示完毕
						if (frameIndex >= animationScript.length) {
							animating = false;
						}
						
						//lastFrameTime不等于0,实际的时间间隔;小于间隔时间,再睡眠
						if (lastFrameTime != 0) {
							//当前时间
							long elapsed = GameEngine.currentTime() - lastFrameTime;
							//当前真实时间间隔小于设置的时间间隔,休眠相应时间
							if(elapsed < frameDelay){
								Thread.sleep(frameDelay-elapsed);
							}
						}
						
						//获取当前时间
						lastFrameTime = GameEngine.currentTime();
					}//不是宽屏
					else{
						//屏幕刷新
						flushRepaint(-1);
						//间隔时间
						Thread.sleep(1000L);
						//动画播放下一帧
						frameIndex++;
						
						//动画帧显示完毕
						if (frameIndex >= logoFrames.length) {
							animating = false;
						}
					}
				}
			}
		} catch (Exception e) {

		} finally {
			// The finally block runs even if a sleep or paint throws, so the game always gets
			// started and the resources released.
			this.stopThread();
			
			//动画结束后启动主界面
			Crashmi.useCanvas = false;
			Crashmi.instance.startApp();
			
			//释放资源
			this.releaseResources();
		}
	}

	/**
	 * Any load failure is swallowed here, which leaves the later images and the layout values at
	 * their defaults.
	 */
	private void loadImages() {
		try {
			this.starImage = Image.createImage("/star.png");
			this.gameLogo = Image.createImage("/gameLogo.png");
			this.soundAskImage = Image.createImage("/soundAsk.png");
			
			//竖屏:3帧;宽屏:6帧
			this.logoFrames = new Image[this.wideScreen ? 6 : 3];
			for (int i = 0; i < this.logoFrames.length; i++) {
				this.logoFrames[i] = Image.createImage("/logo" + i + ".png");
			}
			//宽屏
			if(this.wideScreen){
				this.background = Image.createImage("/bg.png");
				this.logoLeft   = Image.createImage("/logo51.png");
				this.logoRight  = Image.createImage("/logo52.png");
				
				//重新设置动画中8位置的偏移量
				switch(this.height){
				case 208:
					if(this.width == 208){
						this.logoPositions[0] = 51;
						this.logoPositions[1] = 102;
						this.logoPositions[2] = 154;
					}
					break;
				case 320:
					this.logoPositions[0] = 49;
					this.logoPositions[1] = 120;
					this.logoPositions[2] = 190;
					this.extraY = 58;
					this.labelOffset = 38;
					break;
				}
			//竖屏
			}else{
				this.logoSmall = Image.createImage("/logoo.png");
			}
			this.starSpacing = 2;
			//5颗星星,第三帧的长度
			this.logoX = (this.width - 5 * (this.starSpacing + (this.starImage.getWidth() >> 1)) - this.logoFrames[2].getWidth() - this.starSpacing) >> 1;
			this.logoY = this.height >> 1;
		} catch (Exception e) {
		}
	}

	private void loadSound() {
		//只有宽屏支持声音
		if(showingPrompt && this.wideScreen){
			try{
				switch(soundType){
					//MIDI声音格式
					case 0:{
						player = Manager.createPlayer(GameEngine.openResource(
								this.midlet.getClass(), "/sound1.mid"),
								"audio/midi");
					}break;
					
					//WAV声音格式
					case 1:{
						player = Manager.createPlayer(GameEngine.openResource(
								this.midlet.getClass(), "/sound1.wav"),
								"audio/x-wav");
					}break;
					
					//MPEG声音格式
					case 2:{
						player = Manager.createPlayer(GameEngine.openResource(
								this.midlet.getClass(), "/sound1.mp3"),
								"audio/mpeg");
					}break;
				}
				// Realizing and prefetching now lets start() in run() begin playback with less
				// delay.
				player.realize();
				player.prefetch();
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Called once from run()'s finally block, after startApp, to drop the images and close the
	 * player.
	 */
	private void releaseResources() {
		this.gameLogo = null;
		this.soundAskImage = null;
		this.starImage = null;
		this.background = null;
		for (int i = 0; i < this.logoFrames.length; i++) {
			this.logoFrames[i] = null;
		}
		this.logoFrames = null;
		this.logoLeft = null;
		this.logoRight = null;
		this.logoSmall = null;
		if(player != null){
			try {
				player.stop();
				player.close();
				player = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * serviceRepaints blocks until paint has finished, so run()'s sleeps are timed from a
	 * completed frame.
	 */
	private void flushRepaint(int unused) {
		this.repaint(0, 0, this.width, this.height);
		this.serviceRepaints();
	}

	/**
	 * Clips to a half-star-wide window at x. Drawing the image at x - shift then shows its left
	 * half when shift is 0, or its right half when shift is half the width. The clip is reset to
	 * the full screen afterwards.
	 */
	private void drawStar(int x, int y, int shift, int colorLevel, Graphics g) {
		g.setClip(x, y, (this.starImage.getWidth() >> 1), this.starImage.getHeight());
		g.drawImage(this.starImage, x - shift, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, this.width, this.height);
	}
	
	public static void drawMoreGamePage(Graphics g, int width, int height,
			boolean wideScreen, boolean test){
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		// The image is loaded once and cached in a static field for later calls.
		if(moreGameImage == null){
			try{
				moreGameImage = Image.createImage("/moreGame.png");
			}catch(Exception e){}
		}
		// Centres the image in the area above the bottom 32 px.
		g.drawImage(moreGameImage, (width-moreGameImage.getWidth())>>1, (height-moreGameImage.getHeight()-32)>>1, Graphics.TOP | Graphics.LEFT);
		int fontHeight = Font.getDefaultFont().getHeight();
		int r = 0x04, gg = 0x04 , b=0x04;
		// Draws a line that brightens toward the centre from both edges. The grey rises by
		// 255/((width/2)-4)+1 per pixel; for width 240 that is 3, starting at 4. Once it passes
		// 255 at i = 87, the remaining 66 px in the middle are filled white and the loop stops.
		for(int i=4; i<=(width/2)-4 ; i++){
			g.setColor((r<<16)+(gg<<8)+b);
			g.fillRect(i, height-fontHeight-4-2-6-6, 1, 2);
			g.fillRect(width-i-1, height-fontHeight-4-2-6-6, 1, 2);
			r += 255 / ((width/2)-4)+1;
			gg += 255 / ((width/2)-4)+1;
			b += 255 / ((width/2)-4)+1;
			if(r > 255){
				g.setColor(0xffffff);
				g.fillRect(i, height-fontHeight-4-2-6-6, ((width/2)-i)<<1, 2);
				break;
			}
		}
		// The width of one CJK character sets the size of both rounded soft-key boxes, three
		// characters wide, in the bottom corners.
		int charWidth = Font.getDefaultFont().charWidth('退');
		g.setColor(0x5f9a20);
		g.fillRoundRect(4, height-charWidth-6-4, charWidth*3, charWidth+4, 8, 8);
		g.fillRoundRect(width-4-charWidth*3, height-charWidth-4-6, charWidth*3, charWidth+4, 8, 8);
		g.setColor(0xffffff);
		// Label sides follow swapSoftkeys, so they match the soft-key mapping in keyPressed.
		if(swapSoftkeys){
			g.drawString("退出", 4+(charWidth/2),height-charWidth-6-2, Graphics.TOP | Graphics.LEFT);
			g.drawString("确定", width-4-(charWidth*2+charWidth/2),height-charWidth-6-2, Graphics.TOP | Graphics.LEFT);
		}else{
			g.drawString("确定", 4+(charWidth/2),height-charWidth-6-2, Graphics.TOP | Graphics.LEFT);
			g.drawString("退出", width-4-(charWidth*2+charWidth/2),height-charWidth-6-2, Graphics.TOP | Graphics.LEFT);
		}
	}
}
