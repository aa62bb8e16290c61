package com.dortefen.appcommons.types;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * The data structure of Ksc. Parse the ksc source to {@link Sentence} and it's
 * time info.
 * 
 */
public class Ksc implements Serializable {

    private static final long serialVersionUID = 6136801346507983424L;

    /**
     * Captures the text between "karaoke.add('" and "');". Content is matched after all spaces are
     * removed.
     */
    private static final Pattern pattern = Pattern
            .compile("(?<=karaoke.add\\(\\').*?(?=\\'\\)\\;)");
    /**
     * The sentences of Ksc
     */
    private List<Sentence> mSentences = new ArrayList<Sentence>();
    /**
     * The status time of Ksc
     */
    private long mTime;
    /**
     * The during of Ksc playing
     */
    private long mDuring = Integer.MAX_VALUE;

    /**
     * Null or blank content leaves the sentence list empty. It never throws for these.
     */
    public Ksc(String kscStringContent) {
        init(kscStringContent);
    }

    /**
     * Get the sentences of Ksc
     */
    public List<Sentence> getSentences() {
        return mSentences;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public long getDuring() {
        return mDuring;
    }

    public void setDuring(long during) {
        this.mDuring = during;
    }

    /**
     * This function reports the sentence which is now be sung.<br>
     * 
     * @param againstTime
     *            the status time of Ksc
     * @return the index of the showing sentence
     */
    public int getNowSentenceIndex(long againstTime) {
        // Returns the first sentence, in start-time order, for which isInTime is true. Returns -1
        // when none matches.
        int showIndex = -1;
        for (int i = 0; i < mSentences.size(); i++) {
            if (mSentences.get(i).isInTime(againstTime)) {
                showIndex = i;
                break;
            }
        }
        return showIndex;
    }

    /**
     * This function reports the progress of the sentence which is now be
     * sung.<br>
     * 
     * @param againstTime
     *            the status time of Ksc
     * @param nowShowIndex
     *            the showing sentence
     * @return the progress of the showing sentence
     */
    public float getNowSentenceScale(long againstTime, int nowShowIndex) {
        // The index must be valid; passing -1 from getNowSentenceIndex throws. If from and to
        // times are equal, float division gives infinity or NaN instead of throwing.
        return (float) (againstTime - mSentences.get(nowShowIndex)
                .getFromTime())
                / (mSentences.get(nowShowIndex).getToTime() - mSentences.get(
                nowShowIndex).getFromTime());
    }

    /**
     * parse the information for the ksc lyric, and save the lyric information
     * to the {@link #mSentences}
     * 
     * @param kscContent
     *            the lyric string
     */
    private void init(String kscContent) {
        if (kscContent == null) {
            return;
        }
        // Removing spaces here also removes them inside lyric text. That is why "][" is turned
        // back into a space below.
        kscContent = kscContent.replaceAll(" ", "");
        if (TextUtils.isEmpty(kscContent)) {
            return;
        }
        Matcher m = pattern.matcher(kscContent);
        while (m.find()) {
            parseLine(m.group());
        }
        // Sentences are kept sorted by start time. The index lookup relies on this order.
        Collections.sort(mSentences, new Comparator<Sentence>() {
            @Override
            public int compare(Sentence lhs, Sentence rhs) {
                return (int) (lhs.getFromTime() - rhs.getFromTime());
            }
        });
    }

    /**
     * parse the lyric information from a sentence
     * 
     * @param line
     *            a sentence information
     */
    private void parseLine(String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        String[] fields = line.split("','");
        // Needs at least four fields. Only the first three are used: from, to, content.
        if (fields == null || fields.length < 4) {
            return;
        }

        long fromTime = parseTime(fields[0].trim());

        long toTime = parseTime(fields[1].trim());

        String content = fields[2];
        // For example, "[a][b]" becomes "[a b]" and then "a b".
        content = content.replaceAll("\\]\\[", " ").replaceAll("[\\]\\[]", "");
        // An unparsable time is stored as -1 and not rejected.
        mSentences.add(new Sentence(content, fromTime, toTime));
    }

    /**
     * parse the time point to long value
     * 
     * @param time
     *            the time point
     */
    private long parseTime(String time) {
        // -1 means the time could not be parsed.
        long millis = -1;
        // "01:02.345" splits into [01, 02, 345] and gives (1*60+2)*1000+345 = 62345. "01:02" gives
        // 62000. "1:02.5" gives 62005, because the third field is taken as whole milliseconds.
        String[] parts = time.split("\\:|\\.");
        if (parts.length < 2) {
            return millis;
        }
        if (parts.length == 2) {
            try {
                int minute = Integer.parseInt(parts[0]);
                int second = Integer.parseInt(parts[1]);
                if (minute >= 0 && second >= 0 && second < 60) {
                    millis = (minute * 60 + second) * 1000L;
                } else {
                    // Thrown only to fall into the catch below, which leaves the result at -1.
                    throw new RuntimeException("数字不合法!");
                }
            } catch (Exception e) {

            }
        } else if (parts.length == 3) {
            try {
                int minute = Integer.parseInt(parts[0]);
                int second = Integer.parseInt(parts[1]);
                int millisecond = Integer.parseInt(parts[2]);
                if (minute >= 0 && second >= 0 && second < 60
                        && millisecond >= 0 && millisecond <= 999) {
                    millis = (minute * 60 + second) * 1000L + millisecond;
                } else {
                    throw new RuntimeException("数字不合法!");
                }
            } catch (Exception e) {

            }
        }
        return millis;
    }
}
