/*
 * Builds a fixed lookup table that turns integer codes, 0 through 176 with no gaps, into readable
 * text labels. All the work happens in the constructor, which passes each code and its label to
 * the inherited register method, while ValueMapDecoder does the lookup itself. Many codes share
 * the label "Idle", so a label cannot be turned back into one code.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

/**
 * Declares no fields of its own. Every mapping goes through the inherited register method, and
 * each new instance repeats all 177 calls.
 */
public class UeRcIdDecoder extends ValueMapDecoder {

	/**
	 * Registration runs upward through the codes, and no code is registered twice.
	 */
	public UeRcIdDecoder() {
	
		// Code 0 and every filler slot further down share the label "Idle". A caller that must
		// tell them apart has to keep the raw code, not the label.
		register(0,"Idle");
// Codes 11, 12, 41 and 95 are preconfigured forms of the labels at 1, 2, 40 and 94. For example, 1
// and 11 differ only by the trailing ", preconfigured".
register(1,"SRB (13.6/13.6)");
register(2,"Conv. CS speech 12.2");
register(3,"Conv. CS unkn (64/64)");
register(4,"Interact. PS (RACH/FACH)");
register(5,"Interact. PS (64/64)");
register(6,"Interact. PS (64/128)");
register(7,"Interact. PS (64/384)");
register(8,"Stream. CS unkn. (57.6/57.6)");
register(9,"Conv. CS speech 12.2 + Interact. PS (0/0)");
register(10,"Conv. CS speech 12.2 + Interact. PS (64/64)");
register(11,"SRB (13.6/13.6), preconfigured");
register(12,"Conv. CS speech 12.2 , preconfigured");
register(13,"Stream. PS (16/64) + Interact. PS (8/8)");
register(14,"Conv. CS unkn (64/64) + Interact. PS (8/8)");
register(15,"Interact. PS (64/HS)");
// A leading count such as "2*" marks a repeated part. For example, 26 is the label of 5 with "2* "
// in front.
register(16,"Interact. PS (384/HS)");
register(17,"Stream. PS (16/128) + Interact. PS (8/8)");
register(18,"Interact. PS (128/128)");
register(19,"Conv. CS speech 12.2 + Interact. PS (64/HS)");
register(20,"Conv. CS speech 12.2 + Interact. PS (384/HS)");
register(21,"Interact. PS (URA/URA)");
register(22,"Stream. PS (128/16) + Interact. PS (8/8)");
// Codes 33 to 35 carry single-rate speech labels, while 40 onward use the three-rate form "(12.65,
// 8.85, 6.60)". The values in parentheses are stored as text and never parsed here.
register(23,"Conv. CS speech 12.2 + Stream. PS (128/16) + Interact. PS (8/8)");
register(24,"Conv. CS speech 12.2 + Stream. PS (16/128) + Interact. PS (8/8)");
register(25,"Interact. PS (EUL/HS)");
register(26,"2* Interact. PS (64/64)");
register(27,"Conv. CS speech 12.2 + 2* Interact. PS (64/64)");
register(28,"Interact. PS (128/64)");
register(29,"Interact. PS (384/64)");
register(30,"Interact. PS (384/128)");
register(31,"Interact. PS (128/384)");
register(32,"Interact. PS (384/384)");
register(33,"Conv. CS speech (7.95/7.95)");
register(34,"Conv. CS speech (5.9/5.9)");
register(35,"Conv. CS speech (4.75/4.75)");
register(36,"Conv. CS speech 12.2 + Interact. PS (64/128)");
register(37,"Conv. CS speech 12.2 + Interact. PS (128/64)");
register(38,"Conv. CS speech 12.2 + Interact. PS (64/384)");
register(39,"2* Interact. PS (64/128)");
register(40,"Conv. CS Speech (12.65, 8.85, 6.60)");
register(41,"Conv. CS Speech (12.65, 8.85, 6.60), preconfigured");
register(42,"Conv. CS Speech (12.65, 8.85, 6.60) + Interact. PS (0/0)");
register(43,"Conv. CS Speech (12.65, 8.85, 6.60) + Interact. PS (64/64)");
register(44,"Conv. CS Speech (12.65, 8.85, 6.60) + Interact. PS (64/128)");
register(45,"Conv. CS Speech (12.65, 8.85, 6.60) + Interact. PS (128/64)");
register(46,"Stream. PS (128/HS) + Interact. PS (8/HS)");
register(47,"Conv. CS Speech (12.65, 8.85, 6.60) + Interact. PS (64/HS)");
register(48,"Conv. CS Speech (12.65, 8.85, 6.60) + Interact. PS (384/HS)");
register(49,"Conv. CS Speech 12.2 + Stream. PS (128/HS) + Interact. PS (8/HS)");
register(50,"Conv. CS Speech (12.65, 8.85, 6.60) + Stream. PS (16/128) +  Interact. PS (8/8)");
register(51,"Conv. CS Speech (12.65, 8.85, 6.60) + 2*Interact. PS (64/64)");
register(52,"Interact. PS (128/HS)");
register(53,"Interact. PS (16/HS)");
register(54,"2* Interact. PS (64/HS)");
register(55,"2* Interact. PS (128/HS)");
register(56,"2* Interact. PS (384/HS)");
register(57,"Conv. CS Speech 12.2 + 2* Interact. PS (64/HS)");
register(58,"Conv. CS Speech 12.2 + 2* Interact. PS (128/HS)");
register(59,"Conv. CS Speech 12.2 + 2* Interact. PS (384/HS)");
// Code 70's label, "Dummy instance", lists no rates or parts, unlike its neighbours.
register(60,"Conv. CS Speech 12.2 + Interact. PS (128/HS)");
register(61,"Conv. CS Speech 12.2 + 3* Interact. PS (64/HS)");
register(62,"2* Interact. PS (EUL/HS)");
register(63,"Stream. PS (16/HS) + 2* Interact. PS (64/HS)");
register(64,"Conv. CS Speech 12.2 + Stream. PS (16/HS) + 2*Interact. PS (64/HS)");
register(65,"Conv. CS Speech 12.2 + Stream. PS (128/HS) + 2*Interact. PS (64/HS)");
register(66,"3* Interact. PS (64/HS)");
register(67,"Interact. PS (16/16)");
register(68,"Interact. PS (16/64)");
// From 79 on, several labels end with "+ SRB (3.4/3.4)", the same text that 94 registers on its
// own.
register(69,"Interact. PS (64/16)");
register(70,"Dummy instance");
// Codes 81 to 93 are the first run of "Idle" filler. Later runs cover 96-112, 114-122, 130-143 and
// 145-175, and each run is broken only by 94-95, 113, 123-129, 144 or 176.
register(71,"Conv. CS Speech 12.2 + 3* Interact. PS (64/64)");
register(72,"Stream. PS (16/HS) + Interact. PS (8/HS)");
register(73,"Stream. PS (32/HS) + Interact. PS (8/HS)");
register(74,"3* Interact. PS (64/64)");
register(75,"Stream. PS (128/HS) + 2*Interact. PS (64/HS)");
register(76,"Conv. CS Speech 12.2 + 2* Interact. PS (128/128)");
register(77,"Conv. CS Speech 12.2 + Stream. PS (16/HS) + Interact. PS (8/HS)");
register(78,"Conv. CS Speech 12.2 + Stream. PS (32/HS) + Interact. PS (8/HS)");
register(79,"Conv. CS speech (5.9, 4.75/5.9, 4.75) + SRB (3.4/3.4)");
register(80,"Conv. CS speech (5.9, 4.75/5.9, 4.75) + Interact. PS (0/0) + SRB (3.4/3.4)");
register(81,"Idle");
register(82,"Idle");
register(83,"Idle");
register(84,"Idle");
register(85,"Idle");
register(86,"Idle");
register(87,"Idle");
register(88,"Idle");
register(89,"Idle");
register(90,"Idle");
register(91,"Idle");
register(92,"Idle");
register(93,"Idle");
register(94,"SRB (3.4/3.4)");
register(95,"SRB (3.4/3.4), preconfigured");
register(96,"Idle");
register(97,"Idle");
register(98,"Idle");
register(99,"Idle");
register(100,"Idle");
register(101,"Idle");
register(102,"Idle");
register(103,"Idle");
register(104,"Idle");
register(105,"Idle");
register(106,"Idle");
register(107,"Idle");
register(108,"Idle");
register(109,"Idle");
register(110,"Idle");
register(111,"Idle");
register(112,"Idle");
// Codes 123 to 129 form the one contiguous labelled block above 95. They combine the 12.2 or
// three-rate speech forms with one to three "Interact. PS (EUL/HS)" parts, and 128 alone has no
// speech part.
register(113,"Conv. CS Speech (12.2, 7.95, 5.9, 4.75) + Interact. PS (16/HS)");
register(114,"Idle");
register(115,"Idle");
register(116,"Idle");
register(117,"Idle");
register(118,"Idle");
register(119,"Idle");
register(120,"Idle");
register(121,"Idle");
register(122,"Idle");
register(123,"Conv. CS Speech 12.2  + Interact. PS (EUL/HS) + SRB (3.4/3.4)");
register(124,"Conv. CS Speech 12.2  + 2 * Interact. PS (EUL/HS) + SRB (3.4/3.4)");
register(125,"Conv. CS Speech 12.2  + 3 *  Interact. PS (EUL/HS) + SRB (3.4/3.4)");
register(126,"Conv. CS Speech (12.65, 8.85, 6.60) + Interact. PS (EUL/HS) + SRB (3.4/3.4)");
register(127,"Conv. CS Speech (12.65, 8.85, 6.60) + 2* Interact. PS (EUL/HS) + SRB (3.4/3.4)");
register(128,"3 *  Interact. PS (EUL/HS)");
register(129,"Conv. CS Speech (12.65, 8.85, 6.60) + 3* Interact. PS (EUL/HS) + SRB (3.4/3.4)");
register(130,"Idle");
register(131,"Idle");
register(132,"Idle");
register(133,"Idle");
register(134,"Idle");
register(135,"Idle");
register(136,"Idle");
register(137,"Idle");
register(138,"Idle");
register(139,"Idle");
register(140,"Idle");
register(141,"Idle");
register(142,"Idle");
register(143,"Idle");
register(144,"Conv. CS Speech (12.65, 8.85, 6.60) + Interact. PS (16/HS)");
register(145,"Idle");
register(146,"Idle");
register(147,"Idle");
register(148,"Idle");
register(149,"Idle");
register(150,"Idle");
register(151,"Idle");
register(152,"Idle");
register(153,"Idle");
register(154,"Idle");
register(155,"Idle");
register(156,"Idle");
register(157,"Idle");
register(158,"Idle");
register(159,"Idle");
register(160,"Idle");
register(161,"Idle");
register(162,"Idle");
register(163,"Idle");
register(164,"Idle");
register(165,"Idle");
// Code 176 is the highest code registered. Codes above it, or negative ones, have no entry here,
// and how they decode is left to ValueMapDecoder.
register(166,"Idle");
register(167,"Idle");
register(168,"Idle");
register(169,"Idle");
register(170,"Idle");
register(171,"Idle");
register(172,"Idle");
register(173,"Idle");
register(174,"Idle");
register(175,"Idle");
register(176,"Conv. CS Speech (5.9, 4.75/5.9,4.75)  +  Interact. PS (EUL/HS) + SRB (3.4/3.4)");
	}

}
