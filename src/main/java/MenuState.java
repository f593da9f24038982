/**
 * 状态数据容器：持有上下文引用、若干计数与开关字段以及一组精灵引用。
 */
public final class MenuState {
	/**
	 * Package-private fields with no initializers, so context and all twenty Sprite fields start
	 * null, every int 0 and every boolean false until code in the same package sets them.
	 */
	StageRouter context;
	
	int frameCount;
	
	int level;
	
	int score;
	
	int lives;
	
	int timer;

	boolean visited;
	
	boolean musicOn;
	
	boolean vibrateOn;

	Sprite buttonA;
	
	Sprite buttonB;
	
	Sprite buttonC;
	
	Sprite buttonD;
	
	Sprite buttonE;
	
	Sprite buttonF;
	
	Sprite buttonG;
	
	Sprite buttonH;
	
	Sprite buttonI;

	Sprite buttonJ;
	
	Sprite buttonK;
	
	Sprite buttonL;
	
	Sprite buttonM;
	
	Sprite buttonN;
	
	Sprite buttonO;

	Sprite buttonP;
	
	Sprite buttonQ;
	
	Sprite buttonR;
	
	Sprite buttonS;
	
	Sprite buttonT;
	
	int pendingCount;
}
