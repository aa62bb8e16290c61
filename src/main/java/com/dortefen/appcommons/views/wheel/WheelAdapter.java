package com.dortefen.appcommons.views.wheel;

/**
 * 
 * @描述：滚轮adapter适配器接口
 */
public interface WheelAdapter {

	/**
	 * 获取adapter项目的个数
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Returns wheel item by index<br>
	 * 获取项目数据
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * 获取最大长度的adapter项目
	 * 
	 * @return the maximum length of wheel item
	 */
	public int getMaximumLength();
}
