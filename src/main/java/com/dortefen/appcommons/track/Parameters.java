/*
 * Holds the strings attached to one tracking event and builds them through a nested builder that
 * takes page type and action type up front, with category, source and area chained on afterwards.
 * The builder's getParameters passes the builder to the constructor, which copies each field once.
 */
package com.dortefen.appcommons.track;

public class Parameters {

	private String pagetype; // 页面类型
	private String actiontype; // 动作类型
	private String cate; // 信息分类
	private String source; // 来源
	private String area; // 城市分类

	@Override
	public String toString() {
		return "Parameters [pagetype=" + pagetype 
							+", actiontype="	+ actiontype 
							+ ", cate="	+ cate 
							+ ", source=" + source 
							+ ", area=" + area 
							+ "]";
	}

	
	
	public String getPagetype() {
		return pagetype;
	}

	public String getActiontype() {
		return actiontype;
	}

	public String getCate() {
		return cate;
	}

	public String getSource() {
		return source;
	}

	public String getArea() {
		return area;
	}



	/**
	 * The values are copied when this object is built, so later setter calls on the same builder
	 * leave it unchanged and the builder can be reused.
	 */
	public Parameters(Builder builder) {
		this.pagetype = builder.getPagetype();
		this.actiontype = builder.getActiontype();
		this.cate = builder.getCate();
		this.source = builder.getSource();
		this.area = builder.getArea();
	}

	/**
	 * 说明:定义一个建造器，负责建造Parameters对象
	 */
	public static class Builder {

		private String pagetype; // 页面类型
		private String actiontype; // 动作类型
		private String cate; // 信息分类
		private String source; // 来源
		private String area; // 城市分类

		
		public Builder(String pagetype, String actiontype) {
			this.pagetype = pagetype;
			this.actiontype = actiontype;
		}
		
		
		public String getPagetype() {
			return pagetype;
		}

		public String getActiontype() {
			return actiontype;
		}

		public String getCate() {
			return cate;
		}

		public String getSource() {
			return source;
		}

		public String getArea() {
			return area;
		}
		
		
		
		
		public Builder setPagetype(String pagetype) {
			this.pagetype = pagetype;
			return this;
		}

		public Builder setActiontype(String actiontype) {
			this.actiontype = actiontype;
			return this;
		}

		public Builder setCate(String cate) {
			this.cate = cate;
			return this;
		}

		public Builder setSource(String source) {
			this.source = source;
			return this;
		}

		public Builder setArea(String area) {
			this.area = area;
			return this;
		}

		/**
		 * Any field that was never set stays null, and toString prints it as null.
		 */
		public Parameters getParameters() {
			return new Parameters(this);
		}

	}

	// 使用例子
	public static void main(String[] args) {
		 // The result has pagetype aaa, actiontype bb and source ccc, with cate and area null, so
		 // toString would give Parameters [pagetype=aaa, actiontype=bb, cate=null, source=ccc,
		 // area=null]; the object is discarded here.
		 new Builder("aaa","bb").setSource("ccc").getParameters();
	}
}
