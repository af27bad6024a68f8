/*
 * Holds a ranking percentage, a weight factor and grade keys parsed from a semicolon-separated
 * string, and derives a grade from 1 to 6 by checking the percentage against five keys. The order
 * of the keys sets the direction: with falling keys, higher percentages get lower grade numbers;
 * with rising keys, lower percentages do.
 */
package de.obvitix.mobile.fms.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * class containing the complete ranking data.
 */
public class RankingData implements Serializable {
	private static final long serialVersionUID = 7612154846008415451L;

	private double percentage;
	private int weightFactor;
	private double[] ecoGradeKeys;

	public double[] getEcoGradeKeys() {
		return ecoGradeKeys;
	}

	public double getGrade() {
		int grade;
		// At least five keys are required. For example, with keys 90;80;70;60;50, 75% is not below
		// 50, 60 or 70 but is below 80, so the grade is 3.
		if (getEcoGradeKeys()[0] > getEcoGradeKeys()[4]) {
			if (getPercentage() < getEcoGradeKeys()[4]) {
				grade = 6;
			} else if (getPercentage() < getEcoGradeKeys()[3]) {
				grade = 5;
			} else if (getPercentage() < getEcoGradeKeys()[2]) {
				grade = 4;
			} else if (getPercentage() < getEcoGradeKeys()[1]) {
				grade = 3;
			} else if (getPercentage() < getEcoGradeKeys()[0]) {
				grade = 2;
			} else {
				grade = 1;
			}
		} else {
			// With rising keys, the highest key is checked first, so a percentage at or above it
			// gets grade 6 and one below the first key gets grade 1.
			if (getPercentage() >= getEcoGradeKeys()[4]) {
				grade = 6;
			} else if (getPercentage() >= getEcoGradeKeys()[3]) {
				grade = 5;
			} else if (getPercentage() >= getEcoGradeKeys()[2]) {
				grade = 4;
			} else if (getPercentage() >= getEcoGradeKeys()[1]) {
				grade = 3;
			} else if (getPercentage() >= getEcoGradeKeys()[0]) {
				grade = 2;
			} else {
				grade = 1;
			}
		}

		return grade;
	}

	public double getPercentage() {
		return percentage;
	}

	public int getWeightFactor() {
		return weightFactor;
	}

	public void setGradeKeys(String gradeKeys) {
		try {
			// Each part must parse as an integer. On failure, only a message is printed: on a null
			// string the keys stay unchanged, and on a bad part the keys after it remain 0.
			String[] gradeString = gradeKeys.split(";");
			ecoGradeKeys = new double[gradeString.length];
			for (int i = 0; i < gradeString.length; i++) {
				getEcoGradeKeys()[i] = Integer.parseInt(gradeString[i]);
			}
		} catch (Exception e) {
			System.err.println("Ranking Data konnte nicht geparst werden");
		}
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public void setWeightFactor(int weightFactor) {
		this.weightFactor = weightFactor;
	}
	
	/**
	 * Always true here, while the total-ranking subclass returns false.
	 */
	public boolean showPercentage() {
		return true;
	}

	@Override
	public String toString() {
		return "Ranking: " + getPercentage() + "%; Grade: " + getGrade() + "; GradeKeys" + Arrays.toString(getEcoGradeKeys());
	}

	/**
	 * constructor of {@link RankingData}.
	 */
	public RankingData() {
	}

	/**
	 * constructor of {@link RankingData}.
	 * 
	 * @param percentage
	 *            containing the ranking result as percentage.
	 * @param weightFactor
	 *            containing the weight factor.
	 * @param gradeKeys
	 *            containing the grade keys separated by semicolon.
	 */
	public RankingData(double percentage, String gradeKeys, int weightFactor) {
		setPercentage(percentage);
		setGradeKeys(gradeKeys);
		this.weightFactor = weightFactor;
	}

	/**
	 * With fewer than four keys, the thresholds fall back to 33 and 66. Otherwise, they are the
	 * second and fourth keys.
	 */
	public double getThreshold1() {
		if (getEcoGradeKeys() != null && getEcoGradeKeys().length >= 4) {
			return getEcoGradeKeys()[1];
		}
		return 33;
	}
	
	public double getThreshold2() {
		if (getEcoGradeKeys() != null && getEcoGradeKeys().length >= 4) {
			return getEcoGradeKeys()[3];
		}
		return 66;
	}

}
