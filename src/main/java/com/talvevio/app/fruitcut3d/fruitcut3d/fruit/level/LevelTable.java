/*
 * Holds a fixed table of level configurations and looks entries up by difficulty, by mode or by
 * fruit count, and fills buffers with random fruit types. Entries are in ascending mode order and
 * non-decreasing hard order, and both searches depend on this. In every entry, number is the digit
 * sum of mode, so fillRandomFruits given that mode returns that number.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.level;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;

import java.util.ArrayList;
import java.util.Random;

/**
 * 关卡数据表
 */
public class LevelTable {
	static public class LevelConfig {
		/**
		 * 模式
		 */
		public int mode;

		/**
		 * 难度分
		 */
		public int hard;

		/**
		 * 数量
		 */
		public int number;

		public LevelConfig(int mode, int hard, int number) {
			this.mode = mode;
			this.hard = hard;
			this.number = number;
		}
		@Override
		public String toString() {
			return "{_mode:"+mode+", _hard:"+hard+", _number:"+number+"}";
		}
	}
	
	public static final LevelConfig[] levels = {
		new LevelConfig(1, 10, 1),
		new LevelConfig(2, 11, 2),
		new LevelConfig(3, 12, 3),
		new LevelConfig(4, 13, 4),
		new LevelConfig(5, 14, 5),
		new LevelConfig(11, 20, 2),
		new LevelConfig(12, 22, 3),
		new LevelConfig(13, 24, 4),
		new LevelConfig(14, 26, 5),
		new LevelConfig(22, 28, 4),
		new LevelConfig(23, 30, 5),
		new LevelConfig(111, 30, 3),
		new LevelConfig(112, 34, 4),
		new LevelConfig(113, 38, 5),
		new LevelConfig(122, 42, 5),
		new LevelConfig(1111, 48, 4),
		new LevelConfig(1112, 56, 5),
		new LevelConfig(11111, 65, 5)
	};
	
	/**
	 * Built once at class load: index i holds the entries whose number is i+1, in table order. For
	 * example, index 3 holds modes 4, 13, 22, 112 and 1111.
	 */
	public static final LevelConfig[][] levelsByNumber = new LevelConfig[5][];
	static {
		int count = levels.length;
		ArrayList<LevelConfig> st = new ArrayList<>();
		for(int i = 0; i < 5; i++) {
			int number = i + 1;
			for(int j = 0; j < count; j++)
				if(levels[j].number == number)
					st.add(levels[j]);
			levelsByNumber[i] = new LevelConfig[st.size()];
			st.toArray(levelsByNumber[i]);
			st.clear();
		}
	}
	
	/**
	 * 用来生成随机的全局水果顺序
	 */
	public static final int[] fruitPool = new int[10];
	public static final Random random = new Random();
	
	/**
	 * value的每一位都从候选水果中不重复地随机挑选一种水果类型,
	 * 该位数字就是这种水果的个数.
	 * 
	 * @param buf 用来保存生成的水果类型,填充的个数等于返回值
	 * @param value 每一位数字是一种水果的个数
	 * @return 水果数量
	 */
	public static int fillRandomFruits(int[] buf, int value) {
		final int[] poolA = FruitConfig.SHUFFLE_ORDER_B;
		
		int poolSize = fruitPool.length;
		// Reloaded from the first ten entries of SHUFFLE_ORDER_B on every call, so that array
		// needs at least ten entries and earlier picks never carry over.
		System.arraycopy(poolA, 0, fruitPool, 0, poolSize);
		int pos = 0; 
		int scope = poolSize;
		while(value > 0) {
			int count = value % 10;
			value /= 10;
			// Only the first scope entries are still candidates, and the chosen one is shifted out
			// so that each digit gets a different type. A zero digit still uses up a type but
			// writes nothing. For example, value 12 writes two of one type, then one of another,
			// and returns 3.
			int rnd = random.nextInt(scope);
			int poolKey = fruitPool[rnd];
			// 从候选中移除已选中的类型
			System.arraycopy(fruitPool, rnd + 1, fruitPool, rnd, scope - rnd - 1);
			scope--;
			rnd = 0;
			while(rnd < count)
			{
				buf[pos++] = poolKey;
				rnd++;
			}
		}
		return pos;
	}

	/**
	 * 无论如何都有返回值
	 * 
	 * @param hard 难度分
	 * @return 对应的关卡配置
	 */
	public static LevelConfig findLevelByHard(int hard) {
		int count = levels.length;
		int l = 0, h = count - 1;
		LevelConfig mid = levels[l];
		if(hard <= mid.hard)
			return mid;
		mid = levels[h];
		if(hard > mid.hard)
			return mid;
		// Narrows l..h while keeping levels[l].hard ≤ hard ≤ levels[h].hard until the window is
		// three entries or fewer, then scans down for the last entry not above hard. For example,
		// hard 31 narrows to 10..12 and returns index 11, the later of the two hard-30 entries.
		while(true) {
			int delta = (l + h)/2;
			mid = levels[delta];
			int compare = hard - mid.hard;
			if(compare < 0) {
				h = delta;
			}
			else {
				l = delta;
			}
			if(l+2 >= h)
				break;
		}
		for(int i = h; i >= l; i--) {
			if(levels[i].hard <= hard)
				return levels[i];
		}
		return levels[l];
	}
	
	/**
	 * 在数量为number的关卡里按比例rnd挑选一个,超出范围时返回第一个关卡
	 */
	public static LevelConfig pickLevel(int number, float rnd) {
		if(number > 5 || number < 1)
			return levels[0];
		LevelConfig[] sts = levelsByNumber[number - 1];
		if(sts.length == 1)
			return sts[0];
		// rnd is expected in [0,1): with number 4 and rnd 0.5 the index is 2, which is mode 22. An
		// rnd of 1 or below 0 falls back to levels[0].
		int index = (int)Math.floor(sts.length * rnd);
		if(index >= sts.length || index < 0)
			return levels[0];
		return sts[index];
	}
	
	/**
	 * 找不到时返回null
	 */
	public static LevelConfig findLevelByMode(int mode) {
		int count = levels.length;
		int l = 0, h = count - 1;
		LevelConfig mid = levels[l];
		if(mode == mid.mode)
			return mid;
		mid = levels[h];
		if(mode == mid.mode)
			return mid;
		// Uses the same narrowing as findLevelByHard, but on mode; the final scan tests for
		// equality, so a mode missing from the table gives null.
		while(true) {
			int delta = (l + h)/2;
			mid = levels[delta];
			int compare = mode - mid.mode;
			if(compare < 0) {
				h = delta;
			}
			else {
				l = delta;
			}
			if(l+2 >= h)
				break;
		}
		for(int i = h; i >= l; i--) {
			if(levels[i].mode == mode)
				return levels[i];
		}
		return null;
	}
}
