/*
 * Plain score record with defaults of max 100, score 40 and value 100; fields are package-private
 * with getters only, so outside this package they are read-only.
 */
package cn.valsaro.valsaro.common.widget;

public class ScoreItem
{
    String label = "";
    String unit = "";
    float maxScore = 100;
    int score = 40;
    float value = 100;

    public String getLabel()
    {
        return label;
    }

    public String getUnit()
    {
        return unit;
    }

    public float getMaxScore()
    {
        return maxScore;
    }

    public int getScore()
    {
        return score;
    }

    public float getValue()
    {
        return value;
    }
}
