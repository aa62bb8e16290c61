package com.dortefen.appcommons.types;

/** One line of a Ksc lyric: its text and the times it is sung from and to. */
public class Sentence {
	private final String mContent;
	private final long mFromTime;
	private final long mToTime;

	public Sentence(String content, long fromTime, long toTime) {
		mContent = content;
		mFromTime = fromTime;
		mToTime = toTime;
	}

	public String getContent() {
		return mContent;
	}

	public long getFromTime() {
		return mFromTime;
	}

	public long getToTime() {
		return mToTime;
	}

	public boolean isInTime(long time) {
		return time >= mFromTime && time <= mToTime;
	}
}
