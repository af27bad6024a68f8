/*
 * Stores the grade directly and derives the percentage from it, so grade 3 gives (3 - 1) * 20 = 40
 * before RoundHelper.round with 1.
 */
package de.obvitix.mobile.fms.model;

import de.obvitix.mobile.base.utils.round.RoundHelper;

public class TotalRankingData extends RankingData {

	private double grade;

	@Override
	public double getGrade() {
		return grade;
	}
	
	@Override
	public double getPercentage() {
		return RoundHelper.round((getGrade() - 1) * 20, 1);
	}
	
	public void setGrade(double grade) {
		this.grade = grade;
	}
	
	@Override
	public boolean showPercentage() {
		return false;
	}
	
}
