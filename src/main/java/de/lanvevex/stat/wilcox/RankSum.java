package de.lanvevex.stat.wilcox;

import de.lanvevex.stat.NormalDistribution;

import java.util.Arrays;

public class RankSum {

	
	protected RankElement[] rankedElements;
	/**
	 * The sum of the values {@code t_j(t_j*t_j-1)} is used to correct the equation for the tie score.
	 **/
	protected double tieCorrectionSum;
	
	/**
	 * Sorts the array passed in and assigns ranking values to its elements
	 * @param rankedElementsCalc an Array of RankElements to be ranked
	 */
	protected void calculateRanks(RankElement[] rankedElementsCalc){
		Arrays.sort(rankedElementsCalc);
		tieCorrectionSum=0.0;
		// i is the 1-based rank of a group's first element and j counts the elements tied with it.
		// i then skips past them.
		for(int i=1;i<=rankedElementsCalc.length;i++){
			int j=0; int k = i;
			while ( k < rankedElementsCalc.length){
				if (rankedElementsCalc[k-1].compareTo(rankedElementsCalc[k])==0){
					k++; j++;
				}else{
					break;
				}
			}
			if(j==0){
				rankedElementsCalc[i-1].setRank(i);
			}else{
				// tied elements share the mean of their ranks
				float rank = (i+i+j)/2.0f;
				// For example, if ranks 3 to 5 are tied, i=3 and j=2, so each gets (3+3+2)/2 = 4.
				for(int m=i;m<=i+j;m++){
					rankedElementsCalc[m-1].setRank(rank);
				}
				// A group of t tied elements adds t³ - t, so a tied pair adds 6.
				double noOfTieMembers=j+1;
				tieCorrectionSum+=noOfTieMembers*noOfTieMembers*noOfTieMembers;
				tieCorrectionSum-=noOfTieMembers;
			}
			i=i+j;
		}
	}

	protected static double calculatePValue(double rank,double n,double m,double tieCorrectionSum) throws Exception {
		double N = m + n;
		double nm = n * m;
		// Needs N of at least 2, since the tie term divides by N(N-1).
		double z_app = (rank-(n*(N+1)/2.0)) / Math.sqrt((nm*(N+1-tieCorrectionSum/(N*(N-1.0))))/12.0);
		return NormalDistribution.approx(z_app) * 2.0;
	}
	 
	protected static int calculateDirection(double rank,double n,double m){
		double N = m + n;
		double z_app =  rank -(n*(N+1)/2.0);
		// A rank sum equal to its expected value n(N+1)/2 counts as direction 1.
		return (z_app>=0 ? 1 : -1);
		
	}

}
