/*
 * Holds int arrays named styleable_N and int constants named styleable_N_index_K, each equal to K,
 * that pick one entry from the array with the same N, so styleable_N[styleable_N_index_K] yields
 * entry K. The arrays are blank finals filled once by the static initializer, which runs before
 * the first read of any array. Only the shared number in both names ties a constant to its array,
 * and coverage varies: many arrays have no constants, and several have them for only some
 * positions. The class is abstract with only static members, so callers read its fields directly
 * and build no instance.
 */
package app.res;

// Attribute arrays of styled views, each followed by the indices of its entries.
public abstract class ResourceIds {
	/**
	 * Each index constant is a static final int set from a literal, so Java treats it as a
	 * compile-time constant and copies its value into the code that reads it; after a change, that
	 * code must be recompiled to see the new number. These nine constants cover every position of
	 * the nine-entry styleable_11: index_0 selects 16842964 and index_8 selects the last entry,
	 * 2130969723.
	 */
	public static final int styleable_11_index_0 = 0;
	public static final int styleable_11_index_1 = 1;
	public static final int styleable_11_index_2 = 2;
	public static final int styleable_11_index_3 = 3;
	public static final int styleable_11_index_4 = 4;
	public static final int styleable_11_index_5 = 5;
	public static final int styleable_11_index_6 = 6;
	public static final int styleable_11_index_7 = 7;
	public static final int styleable_11_index_8 = 8;

	/**
	 * styleable_13 holds three consecutive values, 2130969337 to 2130969339, and these three
	 * constants cover all of them; index_2 selects 2130969339.
	 */
	public static final int styleable_13_index_0 = 0;
	public static final int styleable_13_index_1 = 1;
	public static final int styleable_13_index_2 = 2;

	/**
	 * styleable_20 has 27 entries, and the constants 0 to 26 cover each one. An entry cannot be
	 * computed by adding its index to the first value: index_17 selects 2130968687 but index_18
	 * selects 2130969198, because the values jump between those positions. Inserting an entry
	 * anywhere in styleable_20 would shift every later entry by one, so each constant past that
	 * point would select a different value.
	 */
	public static final int styleable_20_index_0 = 0;
	public static final int styleable_20_index_1 = 1;
	public static final int styleable_20_index_2 = 2;
	public static final int styleable_20_index_3 = 3;
	public static final int styleable_20_index_4 = 4;
	public static final int styleable_20_index_5 = 5;
	public static final int styleable_20_index_6 = 6;
	public static final int styleable_20_index_7 = 7;
	public static final int styleable_20_index_8 = 8;
	public static final int styleable_20_index_9 = 9;
	public static final int styleable_20_index_10 = 10;
	public static final int styleable_20_index_11 = 11;
	public static final int styleable_20_index_12 = 12;
	public static final int styleable_20_index_13 = 13;
	public static final int styleable_20_index_14 = 14;
	public static final int styleable_20_index_15 = 15;
	public static final int styleable_20_index_16 = 16;
	public static final int styleable_20_index_17 = 17;
	public static final int styleable_20_index_18 = 18;
	public static final int styleable_20_index_19 = 19;
	public static final int styleable_20_index_20 = 20;
	public static final int styleable_20_index_21 = 21;
	public static final int styleable_20_index_22 = 22;
	public static final int styleable_20_index_23 = 23;
	public static final int styleable_20_index_24 = 24;
	public static final int styleable_20_index_25 = 25;
	public static final int styleable_20_index_26 = 26;

	/**
	 * styleable_23 has five entries but constants only for positions 0 to 2; index_1 selects
	 * 2130968927. Positions 3 and 4, holding 2130969641 and 2130969649, have no constant here, so
	 * reading them takes the literal positions 3 and 4.
	 */
	public static final int styleable_23_index_0 = 0;
	public static final int styleable_23_index_1 = 1;
	public static final int styleable_23_index_2 = 2;

	/**
	 * styleable_24 has 24 entries, and these constants run from 0 to 23 with only 22 absent. The
	 * entries ascend, from 16843039 at index_0 to 2130969654 at index_23, so a new entry placed in
	 * order would land mid-array and shift the positions after it.
	 */
	public static final int styleable_24_index_0 = 0;
	public static final int styleable_24_index_1 = 1;
	public static final int styleable_24_index_2 = 2;
	public static final int styleable_24_index_3 = 3;
	public static final int styleable_24_index_4 = 4;
	public static final int styleable_24_index_5 = 5;
	public static final int styleable_24_index_6 = 6;
	public static final int styleable_24_index_7 = 7;
	public static final int styleable_24_index_8 = 8;
	public static final int styleable_24_index_9 = 9;
	public static final int styleable_24_index_10 = 10;
	public static final int styleable_24_index_11 = 11;
	public static final int styleable_24_index_12 = 12;
	public static final int styleable_24_index_13 = 13;
	public static final int styleable_24_index_14 = 14;
	public static final int styleable_24_index_15 = 15;
	public static final int styleable_24_index_16 = 16;
	public static final int styleable_24_index_17 = 17;
	public static final int styleable_24_index_18 = 18;
	public static final int styleable_24_index_19 = 19;
	public static final int styleable_24_index_20 = 20;
	public static final int styleable_24_index_21 = 21;
	/**
	 * index_23 selects the last entry, 2130969654. Position 22, between index_21 (2130969641) and
	 * this one, holds 2130969649 and has no constant, so 23 follows 21 directly.
	 */
	public static final int styleable_24_index_23 = 23;

	/**
	 * styleable_27 has thirteen entries and only this one constant; index_3 selects 2130968745,
	 * the fourth entry, after 16843071, 16843072 and 2130968744.
	 */
	public static final int styleable_27_index_3 = 3;

	/**
	 * styleable_28 holds a single entry, 2130968752, so index_0 is its only valid position;
	 * reading position 1 would throw ArrayIndexOutOfBoundsException.
	 */
	public static final int styleable_28_index_0 = 0;

	/**
	 * styleable_30 has 42 entries in ascending order, and its constants cover positions 0 to 41
	 * except 38. Positions 0 to 6 hold the seven values from 16842804 to 16843237; index_7 selects
	 * 2130968807, the first of the larger values.
	 */
	public static final int styleable_30_index_0 = 0;
	public static final int styleable_30_index_1 = 1;
	public static final int styleable_30_index_2 = 2;
	public static final int styleable_30_index_3 = 3;
	public static final int styleable_30_index_4 = 4;
	public static final int styleable_30_index_5 = 5;
	public static final int styleable_30_index_6 = 6;
	public static final int styleable_30_index_7 = 7;
	public static final int styleable_30_index_8 = 8;
	public static final int styleable_30_index_9 = 9;
	public static final int styleable_30_index_10 = 10;
	public static final int styleable_30_index_11 = 11;
	public static final int styleable_30_index_12 = 12;
	public static final int styleable_30_index_13 = 13;
	public static final int styleable_30_index_14 = 14;
	public static final int styleable_30_index_15 = 15;
	public static final int styleable_30_index_16 = 16;
	public static final int styleable_30_index_17 = 17;
	public static final int styleable_30_index_18 = 18;
	public static final int styleable_30_index_19 = 19;
	/**
	 * Position 10 is the eleventh entry of styleable_30, 2130968813.
	 */
	public static final int styleable_30_index_20 = 20;
	/**
	 * index_21 selects 2130968831, while index_20 selects 2130968826, so consecutive positions
	 * here do not hold consecutive values.
	 */
	public static final int styleable_30_index_21 = 21;
	public static final int styleable_30_index_22 = 22;
	public static final int styleable_30_index_23 = 23;
	public static final int styleable_30_index_24 = 24;
	public static final int styleable_30_index_25 = 25;
	public static final int styleable_30_index_26 = 26;
	public static final int styleable_30_index_27 = 27;
	public static final int styleable_30_index_28 = 28;
	public static final int styleable_30_index_29 = 29;
	public static final int styleable_30_index_30 = 30;
	public static final int styleable_30_index_31 = 31;
	public static final int styleable_30_index_32 = 32;
	public static final int styleable_30_index_33 = 33;
	public static final int styleable_30_index_34 = 34;
	public static final int styleable_30_index_35 = 35;
	public static final int styleable_30_index_36 = 36;
	public static final int styleable_30_index_37 = 37;
	/**
	 * index_39 selects 2130969660. There is no constant for 38: index_37 selects 2130969641, and
	 * position 38 holds 2130969649, which has no constant here. index_41 selects the last entry,
	 * 2130969840.
	 */
	public static final int styleable_30_index_39 = 39;
	public static final int styleable_30_index_40 = 40;
	public static final int styleable_30_index_41 = 41;

	/**
	 * styleable_33 holds 2130968841 and 2130968844, selected by index_0 and index_1.
	 */
	public static final int styleable_33_index_0 = 0;
	public static final int styleable_33_index_1 = 1;

	/**
	 * styleable_34 holds three entries; index_1 selects 2130969398, the same value that
	 * styleable_108 holds at position 0. A value shared between arrays sits at whatever position
	 * each array gives it, so an index constant selects the intended value only when read against
	 * its own array.
	 */
	public static final int styleable_34_index_0 = 0;
	public static final int styleable_34_index_1 = 1;
	public static final int styleable_34_index_2 = 2;

	/**
	 * styleable_49 holds 2130968694 and 2130968695, and styleable_51 holds only 2130968694; both
	 * index_0 constants select 2130968694, while index_1 exists only for styleable_49 because
	 * styleable_51 has a single entry.
	 */
	public static final int styleable_49_index_0 = 0;
	public static final int styleable_49_index_1 = 1;

	public static final int styleable_51_index_0 = 0;

	/**
	 * styleable_55 has three entries, 16843017, 16843264 and 2130969168, each with a constant.
	 */
	public static final int styleable_55_index_0 = 0;
	public static final int styleable_55_index_1 = 1;
	public static final int styleable_55_index_2 = 2;

	/**
	 * styleable_72 has five entries, and index_4 selects 2130968669. That value recurs elsewhere
	 * at other positions: 3 in styleable_24, 6 in styleable_75, 1 in styleable_77 and 4 in
	 * styleable_121. So styleable_72_index_4 and styleable_24_index_3 reach equal values through
	 * different slots.
	 */
	public static final int styleable_72_index_0 = 0;
	public static final int styleable_72_index_1 = 1;
	public static final int styleable_72_index_2 = 2;
	public static final int styleable_72_index_3 = 3;
	public static final int styleable_72_index_4 = 4;

	/**
	 * styleable_74 has seven entries, and constants 0 to 6 cover them all; index_2 selects
	 * 2130969038, after the two values 16843296 and 16843916.
	 */
	public static final int styleable_74_index_0 = 0;
	public static final int styleable_74_index_1 = 1;
	public static final int styleable_74_index_2 = 2;
	public static final int styleable_74_index_3 = 3;
	public static final int styleable_74_index_4 = 4;
	public static final int styleable_74_index_5 = 5;
	public static final int styleable_74_index_6 = 6;

	/**
	 * styleable_75 has 22 entries; its constants cover 0 to 16 and 19 to 21. index_9 selects
	 * 2130969048 and index_16 selects 2130969613.
	 */
	public static final int styleable_75_index_0 = 0;
	public static final int styleable_75_index_1 = 1;
	public static final int styleable_75_index_2 = 2;
	public static final int styleable_75_index_3 = 3;
	public static final int styleable_75_index_4 = 4;
	public static final int styleable_75_index_5 = 5;
	public static final int styleable_75_index_6 = 6;
	public static final int styleable_75_index_7 = 7;
	public static final int styleable_75_index_8 = 8;
	public static final int styleable_75_index_9 = 9;
	public static final int styleable_75_index_10 = 10;
	public static final int styleable_75_index_11 = 11;
	public static final int styleable_75_index_12 = 12;
	public static final int styleable_75_index_13 = 13;
	public static final int styleable_75_index_14 = 14;
	public static final int styleable_75_index_15 = 15;
	public static final int styleable_75_index_16 = 16;
	/**
	 * index_19 selects 2130969725. Positions 17 and 18 hold 2130969641 and 2130969649 and have no
	 * constants, the same pair that lacks them in styleable_23; index_21 selects the last entry,
	 * 2130969887.
	 */
	public static final int styleable_75_index_19 = 19;
	public static final int styleable_75_index_20 = 20;
	public static final int styleable_75_index_21 = 21;

	/**
	 * styleable_76 has four entries, all with constants; its last two, 2130969639 and 2130969687,
	 * also appear in styleable_31 at positions 4 and 6.
	 */
	public static final int styleable_76_index_0 = 0;
	public static final int styleable_76_index_1 = 1;
	public static final int styleable_76_index_2 = 2;
	public static final int styleable_76_index_3 = 3;

	/**
	 * styleable_77 has eleven entries, and its constants start at 1: position 0, holding 16843277,
	 * has none. index_1 selects 2130968669 and index_5 selects 2130968990.
	 */
	public static final int styleable_77_index_1 = 1;
	public static final int styleable_77_index_2 = 2;
	public static final int styleable_77_index_3 = 3;
	public static final int styleable_77_index_4 = 4;
	public static final int styleable_77_index_5 = 5;
	/**
	 * Position 6, holding 2130969510, has no constant, so index_7 follows index_5 and selects
	 * 2130969595; index_10 selects the last entry, 2130969959.
	 */
	public static final int styleable_77_index_7 = 7;
	public static final int styleable_77_index_8 = 8;
	public static final int styleable_77_index_9 = 9;
	public static final int styleable_77_index_10 = 10;

	/**
	 * styleable_78 has ten entries, and constants 0 to 9 cover them; index_3 selects 16843194 and
	 * index_4 selects 2130969233.
	 */
	public static final int styleable_78_index_0 = 0;
	public static final int styleable_78_index_1 = 1;
	public static final int styleable_78_index_2 = 2;
	public static final int styleable_78_index_3 = 3;
	public static final int styleable_78_index_4 = 4;
	public static final int styleable_78_index_5 = 5;
	public static final int styleable_78_index_6 = 6;
	public static final int styleable_78_index_7 = 7;
	public static final int styleable_78_index_8 = 8;
	public static final int styleable_78_index_9 = 9;

	/**
	 * styleable_79 has 13 entries; constants cover 0 to 7 and 11 to 12. index_7 selects
	 * 2130969613.
	 */
	public static final int styleable_79_index_0 = 0;
	public static final int styleable_79_index_1 = 1;
	public static final int styleable_79_index_2 = 2;
	public static final int styleable_79_index_3 = 3;
	public static final int styleable_79_index_4 = 4;
	public static final int styleable_79_index_5 = 5;
	public static final int styleable_79_index_6 = 6;
	public static final int styleable_79_index_7 = 7;
	/**
	 * Positions 8 to 10 hold 2130969641, 2130969649 and 2130969716 with no constants, so index_11
	 * comes next and selects 2130969725; index_12 selects the last entry, 2130969726.
	 */
	public static final int styleable_79_index_11 = 11;
	public static final int styleable_79_index_12 = 12;

	/**
	 * styleable_80 has eleven entries, and every position but 5 has a constant. index_4 selects
	 * 2130968737.
	 */
	public static final int styleable_80_index_0 = 0;
	public static final int styleable_80_index_1 = 1;
	public static final int styleable_80_index_2 = 2;
	public static final int styleable_80_index_3 = 3;
	public static final int styleable_80_index_4 = 4;
	/**
	 * Position 5 holds 2130968742 and has no constant here, though styleable_83 names the same
	 * value at its position 0; index_6 selects 2130968798.
	 */
	public static final int styleable_80_index_6 = 6;
	public static final int styleable_80_index_7 = 7;
	public static final int styleable_80_index_8 = 8;
	public static final int styleable_80_index_9 = 9;
	public static final int styleable_80_index_10 = 10;

	/**
	 * styleable_83 holds 2130968742 and 2130969929; the second value also fills position 10 of
	 * styleable_80, where styleable_80_index_10 reaches it.
	 */
	public static final int styleable_83_index_0 = 0;
	public static final int styleable_83_index_1 = 1;

	/**
	 * styleable_84 holds just 2130969641 and 2130969649, the pair that several larger arrays leave
	 * without constants.
	 */
	public static final int styleable_84_index_0 = 0;
	public static final int styleable_84_index_1 = 1;

	/**
	 * styleable_86 and styleable_87 differ only at position 0 (16843958 against 16842804); in
	 * both, index_1 selects 16844159 and index_2 selects 2130969344.
	 */
	public static final int styleable_86_index_0 = 0;
	public static final int styleable_86_index_1 = 1;
	public static final int styleable_86_index_2 = 2;

	public static final int styleable_87_index_0 = 0;
	public static final int styleable_87_index_1 = 1;
	public static final int styleable_87_index_2 = 2;

	/**
	 * styleable_89 has five entries, all with constants; index_2 selects 2130969503.
	 */
	public static final int styleable_89_index_0 = 0;
	public static final int styleable_89_index_1 = 1;
	public static final int styleable_89_index_2 = 2;
	public static final int styleable_89_index_3 = 3;
	public static final int styleable_89_index_4 = 4;

	/**
	 * styleable_99 has five entries, all covered; index_4 selects its last, 2130969641, which has
	 * a constant here, while 2130969649 does not occur in this array.
	 */
	public static final int styleable_99_index_0 = 0;
	public static final int styleable_99_index_1 = 1;
	public static final int styleable_99_index_2 = 2;
	public static final int styleable_99_index_3 = 3;
	public static final int styleable_99_index_4 = 4;

	/**
	 * styleable_100 has 16 entries, and constants 0 to 15 cover them; index_0 selects 2130968613
	 * and index_15 selects the last, 2130969445.
	 */
	public static final int styleable_100_index_0 = 0;
	public static final int styleable_100_index_1 = 1;
	public static final int styleable_100_index_2 = 2;
	public static final int styleable_100_index_3 = 3;
	public static final int styleable_100_index_4 = 4;
	public static final int styleable_100_index_5 = 5;
	public static final int styleable_100_index_6 = 6;
	public static final int styleable_100_index_7 = 7;
	public static final int styleable_100_index_8 = 8;
	public static final int styleable_100_index_9 = 9;
	public static final int styleable_100_index_10 = 10;
	public static final int styleable_100_index_11 = 11;
	public static final int styleable_100_index_12 = 12;
	public static final int styleable_100_index_13 = 13;
	public static final int styleable_100_index_14 = 14;
	public static final int styleable_100_index_15 = 15;

	/**
	 * styleable_101 has eight entries but constants only for 0 to 5; index_5 selects 2130969534,
	 * and positions 6 and 7, holding 2130969641 and 2130969649, have none.
	 */
	public static final int styleable_101_index_0 = 0;
	public static final int styleable_101_index_1 = 1;
	public static final int styleable_101_index_2 = 2;
	public static final int styleable_101_index_3 = 3;
	public static final int styleable_101_index_4 = 4;
	public static final int styleable_101_index_5 = 5;

	/**
	 * styleable_108 holds one entry, 2130969398, the value that styleable_34_index_1 reaches in
	 * styleable_34.
	 */
	public static final int styleable_108_index_0 = 0;

	/**
	 * styleable_111 has twelve entries, and this is its only constant: index_0 selects 16842948.
	 * The other eleven positions have no named constant.
	 */
	public static final int styleable_111_index_0 = 0;

	/**
	 * styleable_113 holds one entry, 2130968701.
	 */
	public static final int styleable_113_index_0 = 0;

	/**
	 * styleable_116 has ten entries, all with constants. The values skip 2130968959, so index_4
	 * selects 2130968958 and index_5 selects 2130968960.
	 */
	public static final int styleable_116_index_0 = 0;
	public static final int styleable_116_index_1 = 1;
	public static final int styleable_116_index_2 = 2;
	public static final int styleable_116_index_3 = 3;
	public static final int styleable_116_index_4 = 4;
	public static final int styleable_116_index_5 = 5;
	public static final int styleable_116_index_6 = 6;
	public static final int styleable_116_index_7 = 7;
	public static final int styleable_116_index_8 = 8;
	public static final int styleable_116_index_9 = 9;

	/**
	 * styleable_118 has eight entries and constants only for positions 2 to 6. index_2 selects
	 * 16843840 and index_6 selects 2130969641; positions 0, 1 and 7 have none, so 2130969649 at
	 * position 7 is not named here.
	 */
	public static final int styleable_118_index_2 = 2;
	public static final int styleable_118_index_3 = 3;
	public static final int styleable_118_index_4 = 4;
	public static final int styleable_118_index_5 = 5;
	public static final int styleable_118_index_6 = 6;

	/**
	 * styleable_121 has ten entries, and constants 0 to 9 cover them all, including index_8 and
	 * index_9, which select 2130969641 and 2130969649.
	 */
	public static final int styleable_121_index_0 = 0;
	public static final int styleable_121_index_1 = 1;
	public static final int styleable_121_index_2 = 2;
	public static final int styleable_121_index_3 = 3;
	public static final int styleable_121_index_4 = 4;
	public static final int styleable_121_index_5 = 5;
	public static final int styleable_121_index_6 = 6;
	public static final int styleable_121_index_7 = 7;
	public static final int styleable_121_index_8 = 8;
	public static final int styleable_121_index_9 = 9;

	/**
	 * styleable_130 has 27 entries, all covered. For index_0 to index_21 the entry equals
	 * 2130969756 plus the index, so index_21 selects 2130969777. The array then skips 2130969778,
	 * so index_22 selects 2130969779, and after 2130969781 is also skipped, index_26 selects
	 * 2130969784.
	 */
	public static final int styleable_130_index_0 = 0;
	public static final int styleable_130_index_1 = 1;
	public static final int styleable_130_index_2 = 2;
	public static final int styleable_130_index_3 = 3;
	public static final int styleable_130_index_4 = 4;
	public static final int styleable_130_index_5 = 5;
	public static final int styleable_130_index_6 = 6;
	public static final int styleable_130_index_7 = 7;
	public static final int styleable_130_index_8 = 8;
	public static final int styleable_130_index_9 = 9;
	public static final int styleable_130_index_10 = 10;
	public static final int styleable_130_index_11 = 11;
	public static final int styleable_130_index_12 = 12;
	public static final int styleable_130_index_13 = 13;
	public static final int styleable_130_index_14 = 14;
	public static final int styleable_130_index_15 = 15;
	public static final int styleable_130_index_16 = 16;
	public static final int styleable_130_index_17 = 17;
	public static final int styleable_130_index_18 = 18;
	public static final int styleable_130_index_19 = 19;
	public static final int styleable_130_index_20 = 20;
	public static final int styleable_130_index_21 = 21;
	public static final int styleable_130_index_22 = 22;
	public static final int styleable_130_index_23 = 23;
	public static final int styleable_130_index_24 = 24;
	public static final int styleable_130_index_25 = 25;
	public static final int styleable_130_index_26 = 26;

	/**
	 * styleable_131 has 16 entries; constants cover 0 to 10, 12 and 14. The first twelve entries
	 * run from 16842901 to 16844165, and index_10 selects 16843692.
	 */
	public static final int styleable_131_index_0 = 0;
	public static final int styleable_131_index_1 = 1;
	public static final int styleable_131_index_2 = 2;
	public static final int styleable_131_index_3 = 3;
	public static final int styleable_131_index_4 = 4;
	public static final int styleable_131_index_5 = 5;
	public static final int styleable_131_index_6 = 6;
	public static final int styleable_131_index_7 = 7;
	public static final int styleable_131_index_8 = 8;
	public static final int styleable_131_index_9 = 9;
	public static final int styleable_131_index_10 = 10;
	/**
	 * Position 11 (16844165) has no constant, so index_12 selects 2130969155. Position 13
	 * (2130969164) is skipped too, so index_14 selects 2130969790. The last entry, 2130969839 at
	 * position 15, has no constant.
	 */
	public static final int styleable_131_index_12 = 12;
	public static final int styleable_131_index_14 = 14;

	/**
	 * styleable_132 holds one entry, 2130969834.
	 */
	public static final int styleable_132_index_0 = 0;

	/**
	 * styleable_133 opens with seven values at positions 0 to 6, so index_7 selects 2130968714.
	 * index_18 selects 2130968965, where the values jump after 2130968724 at index_17.
	 */
	public static final int styleable_133_index_0 = 0;
	public static final int styleable_133_index_1 = 1;
	public static final int styleable_133_index_2 = 2;
	public static final int styleable_133_index_3 = 3;
	public static final int styleable_133_index_4 = 4;
	public static final int styleable_133_index_5 = 5;
	public static final int styleable_133_index_6 = 6;
	public static final int styleable_133_index_7 = 7;
	public static final int styleable_133_index_8 = 8;
	public static final int styleable_133_index_9 = 9;
	public static final int styleable_133_index_10 = 10;
	public static final int styleable_133_index_11 = 11;
	public static final int styleable_133_index_12 = 12;
	public static final int styleable_133_index_13 = 13;
	public static final int styleable_133_index_14 = 14;
	public static final int styleable_133_index_15 = 15;
	public static final int styleable_133_index_16 = 16;
	public static final int styleable_133_index_17 = 17;
	public static final int styleable_133_index_18 = 18;
	public static final int styleable_133_index_19 = 19;
	public static final int styleable_133_index_20 = 20;
	public static final int styleable_133_index_21 = 21;
	public static final int styleable_133_index_22 = 22;
	public static final int styleable_133_index_23 = 23;
	public static final int styleable_133_index_24 = 24;
	public static final int styleable_133_index_25 = 25;
	public static final int styleable_133_index_26 = 26;
	public static final int styleable_133_index_27 = 27;
	public static final int styleable_133_index_28 = 28;
	public static final int styleable_133_index_29 = 29;
	public static final int styleable_133_index_30 = 30;
	public static final int styleable_133_index_31 = 31;
	public static final int styleable_133_index_32 = 32;
	public static final int styleable_133_index_33 = 33;
	public static final int styleable_133_index_34 = 34;
	public static final int styleable_133_index_35 = 35;
	public static final int styleable_133_index_36 = 36;
	public static final int styleable_133_index_37 = 37;
	public static final int styleable_133_index_38 = 38;
	public static final int styleable_133_index_39 = 39;
	public static final int styleable_133_index_40 = 40;
	public static final int styleable_133_index_41 = 41;
	public static final int styleable_133_index_42 = 42;
	public static final int styleable_133_index_43 = 43;
	public static final int styleable_133_index_44 = 44;
	public static final int styleable_133_index_45 = 45;
	public static final int styleable_133_index_46 = 46;
	public static final int styleable_133_index_47 = 47;
	public static final int styleable_133_index_48 = 48;
	public static final int styleable_133_index_49 = 49;
	public static final int styleable_133_index_50 = 50;
	public static final int styleable_133_index_51 = 51;
	public static final int styleable_133_index_52 = 52;
	public static final int styleable_133_index_53 = 53;
	public static final int styleable_133_index_54 = 54;
	public static final int styleable_133_index_55 = 55;
	public static final int styleable_133_index_56 = 56;
	public static final int styleable_133_index_57 = 57;
	public static final int styleable_133_index_58 = 58;
	public static final int styleable_133_index_59 = 59;
	public static final int styleable_133_index_60 = 60;
	public static final int styleable_133_index_61 = 61;
	/**
	 * Positions 62 and 63 of styleable_133 have no constants, but their entries, 2130969641 and
	 * 2130969649, still occupy those slots. Because of them, index_64 selects 2130969706. The
	 * array has 74 entries, so its last, 2130969742, is position 73.
	 */
	public static final int styleable_133_index_64 = 64;
	public static final int styleable_133_index_65 = 65;
	public static final int styleable_133_index_66 = 66;
	public static final int styleable_133_index_67 = 67;
	public static final int styleable_133_index_68 = 68;
	public static final int styleable_133_index_69 = 69;
	public static final int styleable_133_index_70 = 70;
	public static final int styleable_133_index_71 = 71;
	public static final int styleable_133_index_72 = 72;
	/**
	 * index_73 selects the final entry, 2130969742; index_71 selects 2130969740, which follows
	 * 2130969712 at index_70.
	 */
	public static final int styleable_133_index_73 = 73;

	/**
	 * styleable_134 has three entries, all with constants; index_0 selects 16842804.
	 */
	public static final int styleable_134_index_0 = 0;
	public static final int styleable_134_index_1 = 1;
	public static final int styleable_134_index_2 = 2;

	/**
	 * Each array field is a blank final, so Java requires the static initializer to assign it
	 * exactly once; dropping an assignment there stops compilation. Final fixes only the
	 * reference: the elements stay writable, and a write made through one reader changes the array
	 * that every other reader sees.
	 */
	public static final int[] styleable_1;
	public static final int[] styleable_2;
	public static final int[] styleable_3;
	public static final int[] styleable_4;
	public static final int[] styleable_5;
	public static final int[] styleable_6;
	public static final int[] styleable_7;
	public static final int[] styleable_8;
	public static final int[] styleable_9;
	public static final int[] styleable_10;
	public static final int[] styleable_11;
	public static final int[] styleable_12;
	public static final int[] styleable_13;
	public static final int[] styleable_14;
	public static final int[] styleable_15;
	public static final int[] styleable_16;
	public static final int[] styleable_17;
	public static final int[] styleable_18;
	public static final int[] styleable_19;
	public static final int[] styleable_20;
	public static final int[] styleable_21;
	public static final int[] styleable_22;
	public static final int[] styleable_23;
	public static final int[] styleable_24;
	public static final int[] styleable_25;
	public static final int[] styleable_26;
	public static final int[] styleable_27;
	public static final int[] styleable_28;
	public static final int[] styleable_29;
	public static final int[] styleable_30;
	public static final int[] styleable_31;
	public static final int[] styleable_32;
	public static final int[] styleable_33;
	public static final int[] styleable_34;
	public static final int[] styleable_35;
	public static final int[] styleable_36;
	public static final int[] styleable_37;
	public static final int[] styleable_38;
	public static final int[] styleable_39;
	public static final int[] styleable_40;
	public static final int[] styleable_41;
	public static final int[] styleable_42;
	public static final int[] styleable_43;
	public static final int[] styleable_44;
	public static final int[] styleable_45;
	public static final int[] styleable_46;
	public static final int[] styleable_47;
	public static final int[] styleable_48;
	public static final int[] styleable_49;
	public static final int[] styleable_50;
	public static final int[] styleable_51;
	public static final int[] styleable_52;
	public static final int[] styleable_53;
	public static final int[] styleable_54;
	public static final int[] styleable_55;
	public static final int[] styleable_56;
	public static final int[] styleable_57;
	public static final int[] styleable_58;
	public static final int[] styleable_59;
	public static final int[] styleable_60;
	public static final int[] styleable_61;
	public static final int[] styleable_62;
	public static final int[] styleable_63;
	public static final int[] styleable_64;
	public static final int[] styleable_65;
	public static final int[] styleable_66;
	public static final int[] styleable_67;
	public static final int[] styleable_68;
	public static final int[] styleable_69;
	public static final int[] styleable_70;
	public static final int[] styleable_71;
	public static final int[] styleable_72;
	public static final int[] styleable_73;
	public static final int[] styleable_74;
	public static final int[] styleable_75;
	public static final int[] styleable_76;
	public static final int[] styleable_77;
	public static final int[] styleable_78;
	public static final int[] styleable_79;
	public static final int[] styleable_80;
	public static final int[] styleable_81;
	public static final int[] styleable_82;
	public static final int[] styleable_83;
	public static final int[] styleable_84;
	public static final int[] styleable_85;
	public static final int[] styleable_86;
	public static final int[] styleable_87;
	public static final int[] styleable_88;
	public static final int[] styleable_89;
	public static final int[] styleable_90;
	public static final int[] styleable_91;
	public static final int[] styleable_92;
	public static final int[] styleable_93;
	public static final int[] styleable_94;
	public static final int[] styleable_95;
	public static final int[] styleable_96;
	public static final int[] styleable_97;
	public static final int[] styleable_98;
	public static final int[] styleable_99;
	public static final int[] styleable_100;
	public static final int[] styleable_101;
	public static final int[] styleable_102;
	public static final int[] styleable_103;
	public static final int[] styleable_104;
	public static final int[] styleable_105;
	public static final int[] styleable_106;
	public static final int[] styleable_107;
	public static final int[] styleable_108;
	public static final int[] styleable_109;
	public static final int[] styleable_110;
	public static final int[] styleable_111;
	public static final int[] styleable_112;
	public static final int[] styleable_113;
	public static final int[] styleable_114;
	public static final int[] styleable_115;
	public static final int[] styleable_116;
	public static final int[] styleable_117;
	public static final int[] styleable_118;
	public static final int[] styleable_119;
	public static final int[] styleable_120;
	public static final int[] styleable_121;
	public static final int[] styleable_122;
	public static final int[] styleable_123;
	public static final int[] styleable_124;
	public static final int[] styleable_125;
	public static final int[] styleable_126;
	public static final int[] styleable_127;
	public static final int[] styleable_128;
	public static final int[] styleable_129;
	public static final int[] styleable_130;
	public static final int[] styleable_131;
	public static final int[] styleable_132;
	public static final int[] styleable_133;
	public static final int[] styleable_134;
	public static final int[] styleable_135;
	public static final int[] styleable_136;
	public static final int[] styleable_137;
	public static final int[] styleable_138;
	public static final int[] styleable_139;
	public static final int[] styleable_140;
	public static final int[] styleable_141;
	public static final int[] styleable_142;
	public static final int[] styleable_143;

	static {
		// styleable_1 has 29 entries and no index constants, so code reading it needs literal
		// positions. The entries ascend from 2130968660 to 2130969886.
		styleable_1 = new int[]{2130968660, 2130968667, 2130968668, 2130968935, 2130968936, 2130968937, 2130968938,
				2130968939, 2130968940, 2130968982, 2130969013, 2130969014, 2130969048, 2130969180, 2130969188,
				2130969196, 2130969197, 2130969201, 2130969216, 2130969241, 2130969362, 2130969504, 2130969569,
				2130969589, 2130969590, 2130969733, 2130969737, 2130969872, 2130969886};

		// styleable_2 and styleable_3 hold one entry each; styleable_3's value, 16843071, also
		// opens styleable_27.
		styleable_2 = new int[]{16842931};

		styleable_3 = new int[]{16843071};

		// styleable_4 is an empty array, as is styleable_14: its length is 0, so a loop over it
		// does nothing, and reading position 0 throws ArrayIndexOutOfBoundsException.
		styleable_4 = new int[0];

		styleable_5 = new int[]{2130968660, 2130968667, 2130968852, 2130969180, 2130969737, 2130969886};

		styleable_6 = new int[]{2130969081, 2130969223};

		styleable_7 = new int[]{16842994, 2130968735, 2130968738, 2130969351, 2130969352, 2130969499, 2130969664,
				2130969684};

		// styleable_8 has the same six values in the same order as styleable_124, but each new
		// int[] builds a separate object, so the two compare unequal with == and equal with
		// Arrays.equals.
		styleable_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

		styleable_9 = new int[]{16842960, 16843161};

		styleable_10 = new int[]{16843161, 16843849, 16843850, 16843851};

		// These nine values are in the order that styleable_11_index_0 to styleable_11_index_8
		// assume; reordering them changes what each constant selects.
		styleable_11 = new int[]{16842964, 16843919, 16844096, 2130969048, 2130969082, 2130969340, 2130969341,
				2130969342, 2130969723};

		styleable_12 = new int[]{2130969714, 2130969715, 2130969719, 2130969720};

		styleable_13 = new int[]{2130969337, 2130969338, 2130969339};

		styleable_14 = new int[0];

		styleable_15 = new int[]{16843033, 2130969702, 2130969869, 2130969870};

		styleable_16 = new int[]{16843074, 2130969861, 2130969862, 2130969863};

		styleable_17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

		styleable_18 = new int[]{16842804, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130969026,
				2130969027, 2130969028, 2130969029, 2130969031, 2130969032, 2130969033, 2130969034, 2130969052,
				2130969119, 2130969155, 2130969164, 2130969271, 2130969344, 2130969790, 2130969839};

		// styleable_19 has no constants, and its values ascend; 2130968590 does not occur here
		// between 2130968589 and 2130968591, but it does appear in styleable_91.
		styleable_19 = new int[]{16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
				2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
				2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
				2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
				2130968607, 2130968608, 2130968609, 2130968615, 2130968624, 2130968625, 2130968626, 2130968627,
				2130968650, 2130968707, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968740,
				2130968741, 2130968804, 2130968815, 2130968865, 2130968866, 2130968867, 2130968869, 2130968870,
				2130968871, 2130968872, 2130968897, 2130968899, 2130968921, 2130968950, 2130969004, 2130969009,
				2130969010, 2130969016, 2130969021, 2130969039, 2130969040, 2130969044, 2130969045, 2130969047,
				2130969196, 2130969213, 2130969347, 2130969348, 2130969349, 2130969350, 2130969353, 2130969354,
				2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969535,
				2130969536, 2130969537, 2130969568, 2130969570, 2130969594, 2130969596, 2130969597, 2130969598,
				2130969630, 2130969635, 2130969637, 2130969638, 2130969695, 2130969696, 2130969752, 2130969813,
				2130969815, 2130969816, 2130969817, 2130969819, 2130969820, 2130969821, 2130969822, 2130969828,
				2130969829, 2130969889, 2130969890, 2130969892, 2130969893, 2130969936, 2130969947, 2130969948,
				2130969949, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956};

		// These 27 entries are matched one for one by styleable_20_index_0 to
		// styleable_20_index_26.
		styleable_20 = new int[]{2130968649, 2130968661, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675,
				2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684,
				2130968685, 2130968686, 2130968687, 2130969198, 2130969199, 2130969270, 2130969420, 2130969424,
				2130969513, 2130969515, 2130969934, 2130969935};

		styleable_21 = new int[]{16843065, 2130969185, 2130969217, 2130969222, 2130969451, 2130969655, 2130969657,
				2130969902, 2130969905, 2130969912};

		styleable_22 = new int[]{2130968622, 2130968669, 2130969048, 2130969102, 2130969103, 2130969104, 2130969105,
				2130969106, 2130969107, 2130969108, 2130969189, 2130969446, 2130969503, 2130969527, 2130969529,
				2130969530, 2130969604};

		// Of these five entries, only positions 0 to 2 are named by styleable_23 constants.
		styleable_23 = new int[]{16843072, 2130968927, 2130969235, 2130969641, 2130969649};

		// These are the 24 entries of styleable_24; position 22 (2130969649) has no styleable_24
		// constant.
		styleable_24 = new int[]{16843039, 16843040, 16843840, 2130968669, 2130968696, 2130968697, 2130968698,
				2130968699, 2130968700, 2130968702, 2130968703, 2130968704, 2130968705, 2130969174, 2130969367,
				2130969368, 2130969369, 2130969527, 2130969529, 2130969530, 2130969534, 2130969641, 2130969649,
				2130969654};

		styleable_25 = new int[]{2130968631};

		styleable_26 = new int[]{2130969593, 2130969652};

		styleable_27 = new int[]{16843071, 16843072, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749,
				2130968750, 2130968941, 2130968942, 2130968944, 2130968945, 2130968947};

		styleable_28 = new int[]{2130968752};

		styleable_29 = new int[]{16843016, 2130968801, 2130968802, 2130968803};

		// These are 42 entries, 16842804 first and 2130969840 last; positions 37 and 38 hold
		// 2130969641 and 2130969649.
		styleable_30 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968807,
				2130968808, 2130968812, 2130968813, 2130968816, 2130968817, 2130968818, 2130968820, 2130968821,
				2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968831, 2130968832, 2130968833,
				2130968835, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851,
				2130969066, 2130969186, 2130969202, 2130969207, 2130969613, 2130969641, 2130969649, 2130969660,
				2130969830, 2130969840};

		styleable_31 = new int[]{2130968806, 2130968827, 2130968828, 2130968829, 2130969639, 2130969685, 2130969687};

		styleable_32 = new int[]{2130969218, 2130969220, 2130969221};

		styleable_33 = new int[]{2130968841, 2130968844};

		styleable_34 = new int[]{2130968842, 2130969398, 2130969640};

		styleable_35 = new int[]{2130968856, 2130968857, 2130968858, 2130968948, 2130969084, 2130969085, 2130969086,
				2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969101, 2130969166, 2130969423,
				2130969619, 2130969621, 2130969724, 2130969872, 2130969874, 2130969875, 2130969882, 2130969885,
				2130969888};

		styleable_36 = new int[]{2130969281, 2130969282};

		styleable_37 = new int[]{16843173, 16843551, 16844359, 2130968632, 2130969266};

		styleable_38 = new int[]{16843015, 2130968732, 2130968742, 2130968743};

		styleable_39 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
				16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
				16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968638,
				2130968691, 2130968692, 2130968693, 2130968799, 2130968931, 2130969025, 2130969135, 2130969136,
				2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
				2130969145, 2130969146, 2130969147, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
				2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
				2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
				2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
				2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
				2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
				2130969323, 2130969324, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
				2130969332, 2130969333, 2130969493, 2130969494, 2130969543, 2130969552, 2130969916, 2130969918,
				2130969937};

		styleable_40 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039,
				16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968691, 2130968692, 2130968693,
				2130968799, 2130968928, 2130968931, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
				2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
				2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969275, 2130969283, 2130969284,
				2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
				2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
				2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
				2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
				2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
				2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333,
				2130969336};

		styleable_41 = new int[]{2130968933, 2130969557};

		styleable_42 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
				16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
				16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
				16843840, 2130968638, 2130968691, 2130968692, 2130968693, 2130968799, 2130968931, 2130969002,
				2130969025, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
				2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969149, 2130969150,
				2130969151, 2130969152, 2130969153, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
				2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
				2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
				2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
				2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
				2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969326, 2130969327, 2130969328,
				2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969493, 2130969494, 2130969543,
				2130969552, 2130969916, 2130969918};

		styleable_43 = new int[]{2130969265, 2130969722};

		styleable_44 = new int[]{16842931, 2130969278, 2130969279, 2130969280, 2130969325, 2130969334, 2130969335};

		styleable_45 = new int[]{2130968648, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981,
				2130968983, 2130968984};

		styleable_46 = new int[]{2130968645, 2130968646, 2130968688, 2130968864, 2130969030, 2130969173, 2130969694,
				2130969842};

		styleable_47 = new int[]{2130969048};

		styleable_48 = new int[]{2130968855, 2130969048, 2130969092, 2130969093, 2130969186, 2130969660, 2130969674};

		styleable_49 = new int[]{2130968694, 2130968695};

		styleable_50 = new int[]{16842766, 2130968669, 2130968670, 2130968706, 2130969048, 2130969066, 2130969109,
				2130969110, 2130969186, 2130969200, 2130969422, 2130969586, 2130969613, 2130969641, 2130969649,
				2130969660, 2130969927};

		styleable_51 = new int[]{2130968694};

		styleable_52 = new int[]{2130969252, 2130969345};

		styleable_53 = new int[]{2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162};

		styleable_54 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969154, 2130969163, 2130969164,
				2130969165, 2130969923};

		styleable_55 = new int[]{16843017, 16843264, 2130969168};

		styleable_56 = new int[]{16842755, 16842960, 16842961};

		styleable_57 = new int[]{16842755, 16842961};

		styleable_58 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
				16844048, 16844049, 16844050, 16844051};

		styleable_59 = new int[]{16843173, 16844052};

		styleable_60 = new int[]{2130968634, 2130968725, 2130968949, 2130968971, 2130969525, 2130969614, 2130969615,
				2130969617, 2130969940};

		styleable_61 = new int[]{2130969367, 2130969368, 2130969369, 2130969527, 2130969529, 2130969530, 2130969532,
				2130969534};

		styleable_62 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
				16843559, 16843560, 16843770, 16843840, 2130968975, 2130969170, 2130969493, 2130969495, 2130969916,
				2130969918};

		styleable_63 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
				16843770, 16843840, 2130968975, 2130969170, 2130969493, 2130969495, 2130969916, 2130969918,
				2130969942, 2130969943, 2130969944, 2130969945};

		styleable_64 = new int[]{2130968975, 2130969025, 2130969170, 2130969263, 2130969495, 2130969543, 2130969546,
				2130969547, 2130969548, 2130969549, 2130969688, 2130969916};

		// styleable_65 matches styleable_63 in its first sixteen entries and differs only in the
		// last four: 2130969941 to 2130969944 here against 2130969942 to 2130969945 there. So
		// position 16 holds 2130969941 here and 2130969942 in styleable_63.
		styleable_65 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
				16843770, 16843840, 2130968975, 2130969170, 2130969493, 2130969495, 2130969916, 2130969918,
				2130969941, 2130969942, 2130969943, 2130969944};

		styleable_66 = new int[]{2130969170, 2130969495, 2130969496, 2130969497, 2130969516, 2130969518, 2130969519,
				2130969920, 2130969921, 2130969922};

		styleable_67 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
				16843702, 2130968691, 2130968692, 2130968693, 2130968799, 2130968931, 2130969283, 2130969284,
				2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
				2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
				2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
				2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316, 2130969317,
				2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969326,
				2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969421,
				2130969426, 2130969450, 2130969454};

		styleable_68 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969014, 2130969019, 2130969427,
				2130969658};

		styleable_69 = new int[]{16842931, 16842996, 16842997, 16843137};

		styleable_70 = new int[]{2130969215, 2130969219, 2130969911};

		styleable_71 = new int[]{16843436, 16843437};

		// These five entries ascend from 2130968662, and the fifth, 2130968669, is the one
		// styleable_72_index_4 selects.
		styleable_72 = new int[]{2130968662, 2130968663, 2130968664, 2130968665, 2130968669};

		styleable_73 = new int[]{2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375};

		styleable_74 = new int[]{16843296, 16843916, 2130969038, 2130969680, 2130969681, 2130969682, 2130969683};

		// Of these 22 entries, positions 17 and 18 hold 2130969641 and 2130969649, the pair the
		// styleable_75 constants skip.
		styleable_75 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968669, 2130968670,
				2130968959, 2130969048, 2130969201, 2130969203, 2130969204, 2130969205, 2130969208, 2130969209,
				2130969613, 2130969641, 2130969649, 2130969725, 2130969726, 2130969887};

		styleable_76 = new int[]{16842766, 2130968805, 2130969639, 2130969687};

		styleable_77 = new int[]{16843277, 2130968669, 2130968987, 2130968988, 2130968989, 2130968990, 2130969510,
				2130969595, 2130969957, 2130969958, 2130969959};

		styleable_78 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969233, 2130969245, 2130969246,
				2130969253, 2130969254, 2130969259};

		styleable_79 = new int[]{16843237, 2130968747, 2130968807, 2130968809, 2130968810, 2130968811, 2130968812,
				2130969613, 2130969641, 2130969649, 2130969716, 2130969725, 2130969726};

		styleable_80 = new int[]{16843015, 2130968732, 2130968734, 2130968736, 2130968737, 2130968742, 2130968798,
				2130968814, 2130969070, 2130969077, 2130969929};

		styleable_81 = new int[]{2130969717, 2130969718};

		styleable_82 = new int[]{2130969015, 2130969017, 2130969018, 2130969020, 2130969272};

		styleable_83 = new int[]{2130968742, 2130969929};

		styleable_84 = new int[]{2130969641, 2130969649};

		styleable_85 = new int[]{2130969846, 2130969847, 2130969848, 2130969849, 2130969906, 2130969907, 2130969908};

		styleable_86 = new int[]{16843958, 16844159, 2130969344};

		styleable_87 = new int[]{16842804, 16844159, 2130969344};

		styleable_88 = new int[]{2130968669, 2130968843, 2130969264};

		styleable_89 = new int[]{2130969363, 2130969365, 2130969503, 2130969734, 2130969873};

		styleable_90 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

		styleable_91 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
				16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968633,
				2130968934, 2130969208, 2130969209, 2130969514, 2130969656, 2130969895};

		styleable_92 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969585,
				2130969727};

		styleable_93 = new int[]{2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460};

		styleable_94 = new int[]{2130968638, 2130969025, 2130969492, 2130969494, 2130969543, 2130969916};

		styleable_95 = new int[]{2130969517, 2130969520};

		styleable_96 = new int[]{2130968642, 2130968972, 2130969275, 2130969461, 2130969493, 2130969661};

		styleable_97 = new int[]{2130968991, 2130969276};

		styleable_98 = new int[]{2130969787, 2130969788, 2130969789};

		styleable_99 = new int[]{16843093, 16843097, 16843173, 2130969366, 2130969641};

		styleable_100 = new int[]{2130968613, 2130968669, 2130969048, 2130969231, 2130969232, 2130969237, 2130969238,
				2130969242, 2130969243, 2130969244, 2130969256, 2130969257, 2130969258, 2130969259, 2130969269,
				2130969445};

		styleable_101 = new int[]{2130969179, 2130969240, 2130969447, 2130969527, 2130969532, 2130969534, 2130969641,
				2130969649};

		styleable_102 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968709, 2130969017, 2130969018,
				2130969036, 2130969048, 2130969179, 2130969232, 2130969234, 2130969236, 2130969237, 2130969238,
				2130969239, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
				2130969251, 2130969255, 2130969257, 2130969259, 2130969260, 2130969445, 2130969641, 2130969649,
				2130969728, 2130969729, 2130969730, 2130969731, 2130969896};

		styleable_103 = new int[]{2130968840, 2130969785};

		styleable_104 = new int[]{2130969022, 2130969023, 2130969024, 2130969343, 2130969417, 2130969425, 2130969498,
				2130969508, 2130969521, 2130969897, 2130969898, 2130969899};

		styleable_105 = new int[]{16843126, 16843465, 2130969524};

		styleable_106 = new int[]{2130969713};

		styleable_107 = new int[]{16842972, 16843551, 2130969314, 2130969493, 2130969937};

		styleable_108 = new int[]{2130969398};

		styleable_109 = new int[]{2130969452, 2130969933};

		styleable_110 = new int[]{2130969526, 2130969533};

		styleable_111 = new int[]{16842948, 16842987, 16842993, 2130969111, 2130969112, 2130969113, 2130969114,
				2130969115, 2130969277, 2130969611, 2130969693, 2130969703};

		styleable_112 = new int[]{2130969225};

		styleable_113 = new int[]{2130968701};

		styleable_114 = new int[]{16842804, 16843087, 16843088, 2130968669, 2130968992, 2130968995, 2130969048,
				2130969167, 2130969187, 2130969503, 2130969725, 2130969726, 2130969871};

		styleable_115 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968636,
				2130968637, 2130968651, 2130968659, 2130968669, 2130968845, 2130968926, 2130968994, 2130969175,
				2130969179, 2130969187, 2130969210, 2130969274, 2130969591, 2130969592, 2130969627, 2130969628,
				2130969629, 2130969732, 2130969743, 2130969928, 2130969938};

		styleable_116 = new int[]{2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968960, 2130968961,
				2130968962, 2130968963, 2130968964};

		styleable_117 = new int[]{2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947,
				2130969641, 2130969649, 2130969725, 2130969726};

		styleable_118 = new int[]{16843039, 16843040, 16843840, 2130968669, 2130968696, 2130968953, 2130969641,
				2130969649};

		styleable_119 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969177, 2130969178, 2130969267,
				2130969268, 2130969453, 2130969843, 2130969844, 2130969845, 2130969850, 2130969851, 2130969852,
				2130969856, 2130969857, 2130969858, 2130969859, 2130969860, 2130969864, 2130969865, 2130969866,
				2130969902, 2130969903, 2130969904, 2130969909, 2130969910, 2130969911};

		styleable_120 = new int[]{2130969690, 2130969691, 2130969692};

		styleable_121 = new int[]{16843039, 2130968611, 2130968639, 2130968666, 2130968669, 2130968670, 2130969048,
				2130969418, 2130969641, 2130969649};

		styleable_122 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969569};

		styleable_123 = new int[]{16842960, 2130968932};

		// styleable_124 has the same values as styleable_8 but is built as its own array.
		styleable_124 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

		styleable_125 = new int[]{16843161};

		styleable_126 = new int[]{2130968996};

		styleable_127 = new int[]{16843044, 16843045, 16843074, 2130969663, 2130969701, 2130969748, 2130969749,
				2130969753, 2130969853, 2130969854, 2130969855, 2130969901, 2130969913, 2130969914};

		styleable_128 = new int[]{2130969929};

		styleable_129 = new int[]{16842754, 16842994, 16843087};

		// These entries ascend from 2130969756, with 2130969778 and 2130969781 left out.
		styleable_130 = new int[]{2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969762,
				2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770,
				2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969779,
				2130969780, 2130969782, 2130969783, 2130969784};

		styleable_131 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
				16843107, 16843108, 16843692, 16844165, 2130969155, 2130969164, 2130969790, 2130969839};

		styleable_132 = new int[]{2130969834};

		// 74 entries, the longest array with constants. They cover positions 0 to 73, except 62
		// and 63.
		styleable_133 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968714,
				2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722,
				2130968723, 2130968724, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970,
				2130968973, 2130968974, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061,
				2130969062, 2130969063, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076,
				2130969078, 2130969079, 2130969083, 2130969181, 2130969182, 2130969183, 2130969184, 2130969192,
				2130969193, 2130969194, 2130969195, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542,
				2130969554, 2130969555, 2130969556, 2130969582, 2130969583, 2130969584, 2130969641, 2130969649,
				2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969740,
				2130969741, 2130969742};

		styleable_134 = new int[]{16842804, 2130969064, 2130969065};

		styleable_135 = new int[]{16842927, 16843072, 2130968733, 2130968853, 2130968854, 2130968935, 2130968936,
				2130968937, 2130968938, 2130968939, 2130968940, 2130969362, 2130969364, 2130969419, 2130969445,
				2130969501, 2130969502, 2130969569, 2130969733, 2130969735, 2130969736, 2130969872, 2130969876,
				2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969883, 2130969884};

		styleable_136 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968669,
				2130969659};

		styleable_137 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
				16843560, 16843770, 16843840};

		styleable_138 = new int[]{16842960, 2130968657, 2130968929, 2130968930, 2130969042, 2130969276, 2130969490,
				2130969543, 2130969704, 2130969915, 2130969917};

		styleable_139 = new int[]{2130968932, 2130969600, 2130969601, 2130969602, 2130969603};

		styleable_140 = new int[]{16842752, 16842970, 2130969528, 2130969531, 2130969841};

		styleable_141 = new int[]{16842964, 2130968669, 2130968670};

		// styleable_142 holds one entry, 16842948, the same value that opens styleable_39,
		// styleable_40, styleable_42, styleable_67 and styleable_111.
		styleable_142 = new int[]{16842948};

		// This is the last assignment; once the block ends, every styleable field holds its array
		// and class initialization completes.
		styleable_143 = new int[]{16842960, 16842994, 16842995};
	}
}
