/*
 * Draws a prize at random with probability proportional to its integer weight. drawLots expands
 * the prizes into a list where each appears hitRate times and picks an index below the weight
 * total sum; for example, A=1 and B=3 give [A,B,B,B], so B wins three times in four.
 */
package com.gmail.surfrider2.andUtil.collections;

import java.util.ArrayList;
import java.util.Random;

public class LotteryMachine<E> {
	int sum = 0;

	ArrayList<Prise> list = new ArrayList<Prise>();

	Random rnd = new Random();

	public LotteryMachine() {
		rnd.setSeed(System.currentTimeMillis());
	}

	/**
	 * 
	 * @param prise
	 *            景品
	 * @param hitRate
	 *            当選確率
	 */
	public void addPrise(E prise, int hitRate) {
		list.add(new Prise(prise, hitRate));

		sum += hitRate;
	}

	private ArrayList<E> createLottery() {
		ArrayList<E> ret = new ArrayList<E>();

		for (Prise ps : list) {
			for (int i = 0; i < ps.hitRate; i++) {
				ret.add(ps.prise);
			}
		}

		return ret;
	}

	/**
	 * くじを引く
	 */
	public E drawLots() {
		// With no weight added, sum is 0 and Random.nextInt throws IllegalArgumentException.
		int hitteled = rnd.nextInt(sum);
		return createLottery().get(hitteled);
	}

	class Prise {
		E prise;

		int hitRate;

		public Prise(E p, int h) {
			this.prise = p;
			this.hitRate = h;
		}
	}
}
