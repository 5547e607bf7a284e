package com.syribex.engine.act;

/**
 * 地图阻挡定义静态常量类。
 * <p>
 * 用于在地图中定义每个单元格及周围空间的阻挡属性
 */
public class Const {
	/**
	 * 空地，允许攻击&移动穿越
	 */
	public static final int EMPTY = 0;

	/**
	 * 阻挡，允许攻击不允许移动穿越
	 */
	public static final int NOTEMPTY = 1;

	/**
	 * 深度浅水，允许攻击不允许移动穿越
	 */
	public static final int DEAD = 2;

	/**
	 * 云，均不允许
	 */
	public static final int CLOUD = 3;

	/**
	 * 地上障碍物，均不允许
	 */
	public static final int FLOOR = 4;

}
