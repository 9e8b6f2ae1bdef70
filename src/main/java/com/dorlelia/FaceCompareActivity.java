/*
 * Plays a face-comparison game in which the user's photo, read from a file path passed in the
 * starting intent, is set against a run of stock faces chosen by gender. onCreate binds the views,
 * builds the animations and the sound, then calls startGame. startGame picks a random stopping
 * round and schedules two timer tasks. Those tasks run on the timer thread and only move the
 * counters; they post messages to handler, and ResultHandler does all view work through
 * revealRound and its result branch. roundIndex, countdownIndex and stopRound are shared between
 * the tasks and the handler, and onDestroy cancels the timer and frees the player.
 */
package com.dorlelia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;

import net.will.facevaluepk.R;

public class FaceCompareActivity extends Activity {
	ImageView userImage;
	ImageView peerImage;
	ImageView userResultImage;
	ImageView peerResultImage;
	TextView peerLabel;
	RelativeLayout scoreLayout;
	RelativeLayout conclusionLayout;
	TextView scoreText;
	TextView commentText;
	
	Animation slideFromRightAnimation;
	Animation slideFromLeftAnimation;
	Animation scaleAnimation;
	Animation fadeAnimation;
	MediaPlayer player;
	
	/**
	 * Shown one per MSG_COUNT, indexed by the message's arg1, so there are three countdown steps.
	 */
	final int[] countdownImageIds = new int[]{
			R.drawable.c3, R.drawable.c2, R.drawable.c1
	};
	/**
	 * Starts at -1 because HighlightTask increments it before use, so the first tick shows index
	 * 0.
	 */
	int countdownIndex = -1;

	// Message codes handled by ResultHandler
	static final int MSG_ONE_ROUND = 0;
	static final int MSG_OHNO = 1;
	static final int MSG_RESULT = 2;
	static final int MSG_COUNT = 3;

	/**
	 * A value of 1 selects the female lists in onCreate; any other value, including a missing
	 * extra, keeps the male lists.
	 */
	int gender = 0;
	int age = 0;
	
	String bitmapPath;
	final int reserved = 0;
	
	/**
	 * Parallel to maleNames by index, 20 entries each; revealRound reads both at roundIndex.
	 */
	int[] maleImageIds = new int[]{
		R.drawable.u1, R.drawable.u2, R.drawable.u3, R.drawable.u4, R.drawable.u5, 
		R.drawable.u6, R.drawable.u7, R.drawable.u8, R.drawable.u9, R.drawable.u10,
		R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4, R.drawable.h6, 
		R.drawable.h7, R.drawable.h8, R.drawable.h9, R.drawable.h10, R.drawable.h11, 
	};
	int[] femaleImageIds = new int[]{
			R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5, 
			R.drawable.p6, R.drawable.p7, R.drawable.p8, R.drawable.p9, R.drawable.p10,
			R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4, R.drawable.w5, 
			R.drawable.w6, R.drawable.w7, R.drawable.w8, R.drawable.w9, R.drawable.w10
	};
	
	/**
	 * Its length bounds stopRound and is the denominator for both the score bar and the final
	 * score.
	 */
	int[] faceImageIds;
	
	/**
	 * faceImageIds.length must exceed this, or startGame passes a non-positive bound to
	 * Random.nextInt, which throws.
	 */
	final int minRounds = 10;
	
	String[] maleNames = new String[] {
			"小三", "奥黑", "八两金", "傻根儿", "王大治", "淘宝教父", "海涛", "棋圣", "葛大爷", "葛二蛋", 
			"陈教授", "吴彦祖", "迪卡普里奥", "都教授", "布拉德彼特", "汤姆克鲁斯", "张国荣", "刘德华", "吴尊", "金城武"			
	};
	String[] femaleNames = new String[] {
			"吴莫愁", "凤姐", "芙蓉姐姐", "石榴姐", "如花", "周蕙", "韩红", "王珞丹", "彭佳慧", "谢娜", 
			"杨幂", "刘诗诗", "蔡依林", "李嘉欣", "刘亦菲", "AngelaBaby", "范冰冰", "张柏芝", "林允儿", "郑秀妍"
	};
	String[] celebNames;
	
	String[] jokes = new String[] {
			"长的惊险.....有创意啊",
			"你小时候被猪亲过吧?",
			"你长的很爱国很敬业很有骨气",
			"长得真有创意，活得真有勇气！",
			"你长的真tm后现代",
			"你长的外形不准比例没打好",
			"我觉得世界上就只有两种人能吸引人，一种是特漂亮的一种就是你这样的",			
			"你的长相很提神的说!! ",
			"你需要回炉重造",
			"他们怎么能管你叫猪呢？？这太不像话了！总不能人家长的象什么就叫人家什么吧！",
			"怎么能说你长得像猪呢？那是侮辱了猪。",
			"靠，你TMD长得太好认了。",
			"长的很科幻,长的很抽象!",
			"长的很无辜，长的对不起人民对不起党。",
			"你长的拖慢网速，你长的太耗内存 ",
			"你光着身子追我两公里我回一次头都算我是流氓! ",
			"亲，把你脸上的分辨率调低点好吗？",
			"矮马，吓屎我了! ",
			"国际脸孔世界通用",
			"很惋惜的对你说：“手术失败了对吗？”"
		};
	
	String[] maleComments = new String[] {
		"上联：看背影迷煞千军万马 下联：转过头女生爱得跳楼 横批：帅呀帅啊！",
		"你莫非就是人称玉树临风胜潘安,一树梨花压海棠的小淫虫?",
		"一个人可以帅的这么彻底,除了结束自己的生命,我想不到其他可以做的事了。",
		"阁下真是改变社会风气，风魔万千少女，刺激电影市道，提高年轻人内涵，玉树临风，风度翩翩",
		"你以为躲起来就找不到你了吗？没有用的！象你这样出色的男人，无论在什么地方，都像漆黑中的萤火虫一样，那样的鲜明，那样的出众。",
		"英俊潇洒 风流倜傥 人见人爱 花见花开",
		"玉树临风，英俊潇洒，风流倜傥，貌似潘安",
		"帅的掉渣，乾坤无敌，迷倒千万少女，当年抛弃林青霞，甩掉戴安娜，人称情场杀手鬼见愁的就是你"		
	};
	
	String[] femaleComments = new String[] {
		"新月如佳人，潋潋初弄月",
		"闭月羞花之貌，沉鱼落雁之容",
		"画中娇,姿色天然,占尽风流。一貌倾城,般般入画.",
		"遇见你之后，再看别的女人，就好象在侮辱自己的眼睛！",
		"你有时候是不是特孤独？世界上这么出众的人就只有你一个！",
		"我认为世界上最漂亮的女人是维纳斯，接着就是你！",
		"求你不要再打扮了，给其他的女人留点自信吧",
		"看你不再看美女请你不要经常出现在街上好吗？不然交通事故会增加的！"
	};
	String[] comments;
	
	/**
	 * Round at which RoundTask stops and the result shows; it stays a valid index into
	 * faceImageIds.
	 */
	int stopRound = 0;
	/**
	 * Runs the countdown and round tasks; onDestroy cancels it.
	 */
	Timer timer;
	/**
	 * RoundTask increments it before use, so the first revealed round is 0.
	 */
	int roundIndex = -1;
	
	/**
	 * Created while the activity is constructed, so it runs messages on that thread, where views
	 * may be touched.
	 */
	Handler handler = new ResultHandler(this);
	
	void revealRound() {
		peerImage.setImageResource(faceImageIds[roundIndex]);
		peerLabel.setVisibility(View.VISIBLE);
		peerLabel.setText(celebNames[roundIndex]);
		userResultImage.setVisibility(View.VISIBLE);
		userResultImage.startAnimation(slideFromRightAnimation);
		peerResultImage.setVisibility(View.VISIBLE);
		peerResultImage.startAnimation(slideFromRightAnimation);
		peerImage.startAnimation(slideFromLeftAnimation);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scoreLayout.getLayoutParams();
		// Integer division comes first, so the bar grows in equal steps: a parent 400 high with 20
		// faces gives 20 per round, so roundIndex 4 gives 100.
		params.height = ((RelativeLayout) scoreLayout.getParent()).getLayoutParams().height
				/ faceImageIds.length * (roundIndex+1);
		scoreLayout.setLayoutParams(params);
	}
	
	/**
	 * Stops only a playing player before releasing it, and always clears the field so MSG_OHNO can
	 * install a fresh one.
	 */
	void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		player = null;
	}
	
	void startGame() {
		userResultImage.setVisibility(View.GONE);
		peerResultImage.setVisibility(View.GONE);
        peerLabel.setVisibility(View.GONE);
        conclusionLayout.setVisibility(View.GONE);
		
		Random r = new Random();
		// With 20 faces, nextInt(10) gives 0 to 9, so stopRound is 10 to 19, never past the last
		// index.
		stopRound = r.nextInt(faceImageIds.length - minRounds) + minRounds;
		timer = new Timer();
		// Countdown images appear at 200, 1100 and 2000 ms, before the first round at 3000 ms;
		// rounds then follow every 800 ms.
		timer.schedule(new HighlightTask(this), 200, 900);
		timer.schedule(new RoundTask(this), 3000, 800);
		
		// MediaPlayer.create returns null when it fails, so the catch lets the game go on without
		// sound.
		try {
			player.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);        
        setContentView(R.layout.main);
        
    	userImage = (ImageView) findViewById(R.id.user);
    	peerImage = (ImageView) findViewById(R.id.peer);
    	userResultImage = (ImageView) findViewById(R.id.userResult);
    	peerResultImage = (ImageView) findViewById(R.id.peerResult);
    	peerLabel = (TextView) findViewById(R.id.peerLabel);
    	scoreLayout = (RelativeLayout) findViewById(R.id.scoreView);
    	conclusionLayout = (RelativeLayout) findViewById(R.id.conclusion);
    	scoreText = (TextView) findViewById(R.id.scoreText);
    	commentText = (TextView) findViewById(R.id.comment);
    	
    	// Only created here; playback begins in startGame.
    	player = MediaPlayer.create(this, R.raw.ring);
    	
        Intent intent = getIntent();
        // Missing extras read as 0.
        if (intent != null) {
        	gender = intent.getIntExtra("gender", 0);
        	age = intent.getIntExtra("age", 0);
        	bitmapPath = intent.getStringExtra("bitmap");
        	Bitmap b = BitmapFactory.decodeFile(bitmapPath);
        	userImage.setImageBitmap(b);
        }
        
        // Male lists are the default and are replaced only when gender is 1.
        celebNames = maleNames;
        faceImageIds = maleImageIds;
        comments = maleComments;
        if (gender == 1) {
            celebNames = femaleNames;
            faceImageIds = femaleImageIds;
            comments = femaleComments;
        }

        // Offsets are in pixels: the view starts 300 px to the right and slides into place.
        slideFromRightAnimation = new TranslateAnimation(300f, 0f, 0f, 0f);
        slideFromRightAnimation.setDuration(500);

        slideFromLeftAnimation = new TranslateAnimation(-300f, 0f, 0f, 0f);
        slideFromLeftAnimation.setDuration(200);

        // Grows from nothing to 1.4 times its size, about its own centre.
        scaleAnimation = new ScaleAnimation(0f, 1.4f, 0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 
        		0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        
        fadeAnimation = new AlphaAnimation(0f, 1f);
        fadeAnimation.setDuration(1600);
        
        View backBtn = findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new BackClickListener(this));
        
        startGame();
    }

    @Override
    public void onDestroy() {
    	// Cancelling the timer stops both tasks from running again before the player is released.
    	timer.cancel();
    	releasePlayer();
    	super.onDestroy();
    }
}
