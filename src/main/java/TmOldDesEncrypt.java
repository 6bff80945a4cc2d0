/*
 * Encrypts strings with a 16-round block cipher on 8-byte blocks, writes the result as hex, and
 * hex-encodes request parameters. NewEncryptStr prepends three random characters and calls MakeEP.
 * MakeEP derives an 8-byte key from two strings through MakeKey, cuts the text into chunks of up
 * to 64 characters, and joins the chunk outputs of ManglePassword with "!". Each chunk becomes a
 * block-count digit, a two-hex length, 16 hex characters per encrypted block and an 8-hex XOR
 * checksum. UnMakeEP and UnManglePassword reverse this layout and compare the checksum. des_key
 * fills the static subKeys table that crypt reads, so subKeys always holds the schedule of
 * whichever key was set last, across all instances.
 */
import java.util.StringTokenizer;

public class TmOldDesEncrypt {

	// DES-based string encryption: NewEncryptStr() produces "!CRYPT!"
	// followed by the encrypted, hex-encoded blocks.

	private String CRYPT_TITLE = "!CRYPT!";
	/**
	 * Key material for NewEncryptStr. Changing this or PSEUDO_SERVER_NAME changes the derived key,
	 * so earlier outputs no longer decrypt.
	 */
	private String PSEUDO_USER_NAME = "PSEUDO_USER_NAME_PLACEHOLDER";
	private String PSEUDO_SERVER_NAME = "PSEUDO_SERVER_NAME_PLACEHOLDER";
	/**
	 * 48 indices into des_key's 56-entry pc1m array. Values below 28 pick from the first half and
	 * values of 28 or more from the second, and each half is rotated separately.
	 */
	private static byte pc2[];
	/**
	 * 64 pairs of {byte index, bit mask}. crypt sets res[i] to 1 when inpt[initialPerm[i][0]] &
	 * initialPerm[i][1] is non-zero.
	 */
	private static byte initialPerm[][];
	/**
	 * Per-round rotation amounts. des_key adds them up, so the running shift goes from 1 to 28 and
	 * never needs more than one wrap.
	 */
	private static byte keyShifts[];
	/**
	 * 48 indices into the 32-bit right half. crypt reads res[32 + expansion[j]], so each value
	 * must stay within 0–31.
	 */
	private static byte expansion[];
	/**
	 * Eight tables of 64 entries each. crypt uses only the low four bits of each value.
	 */
	private static byte sBoxes[][];
	/**
	 * Indices 0–31 into crypt's 32-entry z2 array, the S-box output in bit form.
	 */
	private static byte permutation[];
	/**
	 * Held as char but used only as an index into res. Entry 8*i+k names the res bit that becomes
	 * bit k (counted from the least significant) of output byte i.
	 */
	private static char finalPerm[];
	/**
	 * 56 pairs of {byte index, bit mask} that des_key uses to pick key bits into pc1m. Entries
	 * 0–27 form the first rotating half and 28–55 the second.
	 */
	private static byte pc1[][];
	/**
	 * Round keys, one bit per byte, 16 rounds by 48 bits. The table is static and overwritten by
	 * each des_key call.
	 */
	private static byte subKeys[][];

	static {
		  // All tables are filled once at class initialisation. After that, crypt and des_key only
		  // read them, except that des_key rewrites subKeys.
		  pc2 = new byte[48];
		  pc2[0]=13; pc2[1]=16; pc2[2]=10; pc2[3]=23;
		  pc2[5]=4; pc2[6]=2; pc2[7]=27; pc2[8]=14; pc2[9]=5;
		  pc2[10]=20; pc2[11]=9; pc2[12]=22; pc2[13]=18;
		  pc2[14]=11; pc2[15]=3; pc2[16]=25; pc2[17]=7;
		  pc2[18]=15; pc2[19]=6; pc2[20]=26; pc2[21]=19;
		  pc2[22]=12; pc2[23]=1; pc2[24]=40; pc2[25]=51;
		  pc2[26]=30; pc2[27]=36; pc2[28]=46; pc2[29]=54;
		  pc2[30]=29; pc2[31]=39; pc2[32]=50; pc2[33]=44;
		  pc2[34]=32; pc2[35]=47; pc2[36]=43; pc2[37]=48;
		  pc2[38]=38; pc2[39]=55; pc2[40]=33; pc2[41]=52;
		  pc2[42]=45; pc2[43]=41; pc2[44]=49; pc2[45]=35;
		  pc2[46]=28; pc2[47]=31; 

		  // Each run of eight entries uses one mask across input bytes 7 down to 0. For example,
		  // res[0] is the mask-2 bit of inpt[7].
		  initialPerm = new byte[64][];
		  initialPerm[0] = new byte[] {7,2} ;
		  initialPerm[1] = new byte[] {6,2} ;
		  initialPerm[2] = new byte[] {5,2} ;
		  initialPerm[3] = new byte[] {4,2} ;
		  initialPerm[4] = new byte[] {3,2} ;
		  initialPerm[5] = new byte[] {2,2} ;
		  initialPerm[6] = new byte[] {1,2} ;
		  initialPerm[7] = new byte[] {0,2} ;

		  initialPerm[8] = new byte[] {7,8} ;
		  initialPerm[9] = new byte[] {6,8} ;
		  initialPerm[10] = new byte[] {5,8} ;
		  initialPerm[11] = new byte[] {4,8} ;
		  initialPerm[12] = new byte[] {3,8} ;
		  initialPerm[13] = new byte[] {2,8} ;
		  initialPerm[14] = new byte[] {1,8} ;
		  initialPerm[15] = new byte[] {0,8} ;

		  initialPerm[16] = new byte[] {7,32} ;
		  initialPerm[17] = new byte[] {6,32} ;
		  initialPerm[18] = new byte[] {5,32} ;
		  initialPerm[19] = new byte[] {4,32} ;
		  initialPerm[20] = new byte[] {3,32} ;
		  initialPerm[21] = new byte[] {2,32} ;
		  initialPerm[22] = new byte[] {1,32} ;
		  initialPerm[23] = new byte[] {0,32} ;

		  initialPerm[24] = new byte[] {7,(byte)128} ;
		  initialPerm[25] = new byte[] {6,(byte)128} ;
		  initialPerm[26] = new byte[] {5,(byte)128} ;
		  initialPerm[27] = new byte[] {4,(byte)128} ;
		  initialPerm[28] = new byte[] {3,(byte)128} ;
		  initialPerm[29] = new byte[] {2,(byte)128} ;
		  initialPerm[30] = new byte[] {1,(byte)128} ;
		  initialPerm[31] = new byte[] {0,(byte)128} ;

		  initialPerm[32] = new byte[] {7,1} ;
		  initialPerm[33] = new byte[] {6,1} ;
		  initialPerm[34] = new byte[] {5,1} ;
		  initialPerm[35] = new byte[] {4,1} ;
		  initialPerm[36] = new byte[] {3,1} ;
		  initialPerm[37] = new byte[] {2,1} ;
		  initialPerm[38] = new byte[] {1,1} ;
		  initialPerm[39] = new byte[] {0,1} ;

		  initialPerm[40] = new byte[] {7,4} ;
		  initialPerm[41] = new byte[] {6,4} ;
		  initialPerm[42] = new byte[] {5,4} ;
		  initialPerm[43] = new byte[] {4,4} ;
		  initialPerm[44] = new byte[] {3,4} ;
		  initialPerm[45] = new byte[] {2,4} ;
		  initialPerm[46] = new byte[] {1,4} ;
		  initialPerm[47] = new byte[] {0,4} ;

		  initialPerm[48] = new byte[] {7,16} ;
		  initialPerm[49] = new byte[] {6,16} ;
		  initialPerm[50] = new byte[] {5,16} ;
		  initialPerm[51] = new byte[] {4,16} ;
		  initialPerm[52] = new byte[] {3,16} ;
		  initialPerm[53] = new byte[] {2,16} ;
		  initialPerm[54] = new byte[] {1,16} ;
		  initialPerm[55] = new byte[] {0,16} ;

		  initialPerm[56] = new byte[] {7,64} ;
		  initialPerm[57] = new byte[] {6,64} ;
		  initialPerm[58] = new byte[] {5,64} ;
		  initialPerm[59] = new byte[] {4,64} ;
		  initialPerm[60] = new byte[] {3,64} ;
		  initialPerm[61] = new byte[] {2,64} ;
		  initialPerm[62] = new byte[] {1,64} ;
		  initialPerm[63] = new byte[] {0,64} ;

		  // 1+1+2*6+1+2*6+1 = 28, so after the last round each 28-bit half has turned through a
		  // full cycle.
		  keyShifts = new byte[] {
			  // bits to shift in each of the 16 rounds
			  1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1
		  };                            

		  // Neighbouring six-entry groups repeat edge indices, so 32 input bits fill 48 positions.
		  expansion = new byte[48];
		  expansion[0] = 31; expansion[1] = 0; expansion[2] = 1;
		  expansion[3] = 2; expansion[4] = 3; expansion[5] = 4;
		  expansion[6] = 3; expansion[7] = 4; expansion[8] = 5;
		  expansion[9] = 6; expansion[10] = 7; expansion[11] = 8;
		  expansion[12] = 7; expansion[13] = 8; expansion[14] = 9; 
		  expansion[15] = 10; expansion[16] = 11; expansion[17] = 12;
		  expansion[18] = 11; expansion[19] = 12; expansion[20] = 13; 
		  expansion[21] = 14; expansion[22] = 15; expansion[23] = 16;
		  expansion[24] = 15; expansion[25] = 16; expansion[26] = 17; 
		  expansion[27] = 18; expansion[28] = 19; expansion[29] = 20;
		  expansion[30] = 19; expansion[31] = 20; expansion[32] = 21; 
		  expansion[33] = 22; expansion[34] = 23; expansion[35] = 24;
		  expansion[36] = 23; expansion[37] = 24; expansion[38] = 25; 
		  expansion[39] = 26; expansion[40] = 27; expansion[41] = 28;
		  expansion[42] = 27; expansion[43] = 28; expansion[44] = 29; 
		  expansion[45] = 30; expansion[46] = 31; 

		  sBoxes = new byte[8][];

		  sBoxes[0] = new byte[64] ;
		  sBoxes[0][0] = 14 ;
		  sBoxes[0][1] = 4 ;
		  sBoxes[0][2] = 13 ;
		  sBoxes[0][3] = 1 ;
		  sBoxes[0][4] = 2 ;
		  sBoxes[0][5] = 15 ;
		  sBoxes[0][6] = 11 ;
		  sBoxes[0][7] = 8 ;
		  sBoxes[0][8] = 3 ;
		  sBoxes[0][9] = 10 ;
		  sBoxes[0][10] = 6 ;
		  sBoxes[0][11] = 12 ;
		  sBoxes[0][12] = 5 ;
		  sBoxes[0][13] = 9 ;
		  sBoxes[0][14] = 0 ;
		  sBoxes[0][15] = 7 ;
		  sBoxes[0][16] = 0 ;
		  sBoxes[0][17] = 15 ;
		  sBoxes[0][18] = 7 ;
		  sBoxes[0][19] = 4 ;
		  sBoxes[0][20] = 14 ;
		  sBoxes[0][21] = 2 ;
		  sBoxes[0][22] = 13 ;
		  sBoxes[0][23] = 1 ;
		  sBoxes[0][24] = 10 ;
		  sBoxes[0][25] = 6 ;
		  sBoxes[0][26] = 12 ;
		  sBoxes[0][27] = 11 ;
		  sBoxes[0][28] = 9 ;
		  sBoxes[0][29] = 5 ;
		  sBoxes[0][30] = 3 ;
		  sBoxes[0][31] = 8 ;
		  sBoxes[0][32] = 4 ;
		  sBoxes[0][33] = 1 ;
		  sBoxes[0][34] = 14 ;
		  sBoxes[0][35] = 8 ;
		  sBoxes[0][36] = 13 ;
		  sBoxes[0][37] = 6 ;
		  sBoxes[0][38] = 2 ;
		  sBoxes[0][39] = 11 ;
		  sBoxes[0][40] = 15 ;
		  sBoxes[0][41] = 12 ;
		  sBoxes[0][42] = 9 ;
		  sBoxes[0][43] = 7 ;
		  sBoxes[0][44] = 3 ;
		  sBoxes[0][45] = 10 ;
		  sBoxes[0][46] = 5 ;
		  sBoxes[0][47] = 0 ;
		  sBoxes[0][48] = 15 ;
		  sBoxes[0][49] = 12 ;
		  sBoxes[0][50] = 8 ;
		  sBoxes[0][51] = 2 ;
		  sBoxes[0][52] = 4 ;
		  sBoxes[0][53] = 9 ;
		  sBoxes[0][54] = 1 ;
		  sBoxes[0][55] = 7 ;
		  sBoxes[0][56] = 5 ;
		  sBoxes[0][57] = 11 ;
		  sBoxes[0][58] = 3 ;
		  sBoxes[0][59] = 14 ;
		  sBoxes[0][60] = 10 ;
		  sBoxes[0][61] = 0 ;
		  sBoxes[0][62] = 6 ;
		  sBoxes[0][63] = 13 ;

		  sBoxes[1] = new byte[64] ;
		  sBoxes[1][0] = 15 ;
		  sBoxes[1][1] = 1 ;
		  sBoxes[1][2] = 8 ;
		  sBoxes[1][3] = 14 ;
		  sBoxes[1][4] = 6 ;
		  sBoxes[1][5] = 11 ;
		  sBoxes[1][6] = 3 ;
		  sBoxes[1][7] = 4 ;
		  sBoxes[1][8] = 9 ;
		  sBoxes[1][9] = 7 ;
		  sBoxes[1][10] = 2 ;
		  sBoxes[1][11] = 13 ;
		  sBoxes[1][12] = 12 ;
		  sBoxes[1][13] = 0 ;
		  sBoxes[1][14] = 5 ;
		  sBoxes[1][15] = 10 ;
		  sBoxes[1][16] = 3 ;
		  sBoxes[1][17] = 13 ;
		  sBoxes[1][18] = 4 ;
		  sBoxes[1][19] = 7 ;
		  sBoxes[1][20] = 15 ;
		  sBoxes[1][21] = 2 ;
		  sBoxes[1][22] = 8 ;
		  sBoxes[1][23] = 14 ;
		  sBoxes[1][24] = 12 ;
		  sBoxes[1][25] = 0 ;
		  sBoxes[1][26] = 1 ;
		  sBoxes[1][27] = 10 ;
		  sBoxes[1][28] = 6 ;
		  sBoxes[1][29] = 9 ;
		  sBoxes[1][30] = 11 ;
		  sBoxes[1][31] = 5 ;
		  sBoxes[1][32] = 0 ;
		  sBoxes[1][33] = 14 ;
		  sBoxes[1][34] = 7 ;
		  sBoxes[1][35] = 11 ;
		  sBoxes[1][36] = 10 ;
		  sBoxes[1][37] = 4 ;
		  sBoxes[1][38] = 13 ;
		  sBoxes[1][39] = 1 ;
		  sBoxes[1][40] = 5 ;
		  sBoxes[1][41] = 8 ;
		  sBoxes[1][42] = 12 ;
		  sBoxes[1][43] = 6 ;
		  sBoxes[1][44] = 9 ;
		  sBoxes[1][45] = 3 ;
		  sBoxes[1][46] = 2 ;
		  sBoxes[1][47] = 15 ;
		  sBoxes[1][48] = 13 ;
		  sBoxes[1][49] = 8 ;
		  sBoxes[1][50] = 10 ;
		  sBoxes[1][51] = 1 ;
		  sBoxes[1][52] = 3 ;
		  sBoxes[1][53] = 15 ;
		  sBoxes[1][54] = 4 ;
		  sBoxes[1][55] = 2 ;
		  sBoxes[1][56] = 11 ;
		  sBoxes[1][57] = 6 ;
		  sBoxes[1][58] = 7 ;
		  sBoxes[1][59] = 12 ;
		  sBoxes[1][60] = 0 ;
		  sBoxes[1][61] = 5 ;
		  sBoxes[1][62] = 14 ;
		  sBoxes[1][63] = 9 ;

		  sBoxes[2] = new byte[64] ;
		  sBoxes[2][0] = 10 ;
		  sBoxes[2][1] = 0 ;
		  sBoxes[2][2] = 9 ;
		  sBoxes[2][3] = 14 ;
		  sBoxes[2][4] = 6 ;
		  sBoxes[2][5] = 3 ;
		  sBoxes[2][6] = 15 ;
		  sBoxes[2][7] = 5 ;
		  sBoxes[2][8] = 1 ;
		  sBoxes[2][9] = 13 ;
		  sBoxes[2][10] = 12 ;
		  sBoxes[2][11] = 7 ;
		  sBoxes[2][12] = 11 ;
		  sBoxes[2][13] = 4 ;
		  sBoxes[2][14] = 2 ;
		  sBoxes[2][15] = 8 ;
		  sBoxes[2][16] = 13 ;
		  sBoxes[2][17] = 7 ;
		  sBoxes[2][18] = 0 ;
		  sBoxes[2][19] = 9 ;
		  sBoxes[2][20] = 3 ;
		  sBoxes[2][21] = 4 ;
		  sBoxes[2][22] = 6 ;
		  sBoxes[2][23] = 10 ;
		  sBoxes[2][24] = 2 ;
		  sBoxes[2][25] = 8 ;
		  sBoxes[2][26] = 5 ;
		  sBoxes[2][27] = 14 ;
		  sBoxes[2][28] = 12 ;
		  sBoxes[2][29] = 11 ;
		  sBoxes[2][30] = 15 ;
		  sBoxes[2][31] = 1 ;
		  sBoxes[2][32] = 13 ;
		  sBoxes[2][33] = 6 ;
		  sBoxes[2][34] = 4 ;
		  sBoxes[2][35] = 9 ;
		  sBoxes[2][36] = 8 ;
		  sBoxes[2][37] = 15 ;
		  sBoxes[2][38] = 3 ;
		  sBoxes[2][39] = 0 ;
		  sBoxes[2][40] = 11 ;
		  sBoxes[2][41] = 1 ;
		  sBoxes[2][42] = 2 ;
		  sBoxes[2][43] = 12 ;
		  sBoxes[2][44] = 5 ;
		  sBoxes[2][45] = 10 ;
		  sBoxes[2][46] = 14 ;
		  sBoxes[2][47] = 7 ;
		  sBoxes[2][48] = 1 ;
		  sBoxes[2][49] = 10 ;
		  sBoxes[2][50] = 13 ;
		  sBoxes[2][51] = 0 ;
		  sBoxes[2][52] = 6 ;
		  sBoxes[2][53] = 9 ;
		  sBoxes[2][54] = 8 ;
		  sBoxes[2][55] = 7 ;
		  sBoxes[2][56] = 4 ;
		  sBoxes[2][57] = 15 ;
		  sBoxes[2][58] = 14 ;
		  sBoxes[2][59] = 3 ;
		  sBoxes[2][60] = 11 ;
		  sBoxes[2][61] = 5 ;
		  sBoxes[2][62] = 2 ;
		  sBoxes[2][63] = 12 ;

		  sBoxes[3] = new byte[64] ;
		  sBoxes[3][0] = 7 ;
		  sBoxes[3][1] = 13 ;
		  sBoxes[3][2] = 14 ;
		  sBoxes[3][3] = 3 ;
		  sBoxes[3][4] = 0 ;
		  sBoxes[3][5] = 6 ;
		  sBoxes[3][6] = 9 ;
		  sBoxes[3][7] = 10 ;
		  sBoxes[3][8] = 1 ;
		  sBoxes[3][9] = 2 ;
		  sBoxes[3][10] = 8 ;
		  sBoxes[3][11] = 5 ;
		  sBoxes[3][12] = 11 ;
		  sBoxes[3][13] = 12 ;
		  sBoxes[3][14] = 4 ;
		  sBoxes[3][15] = 15 ;
		  sBoxes[3][16] = 13 ;
		  sBoxes[3][17] = 8 ;
		  sBoxes[3][18] = 11 ;
		  sBoxes[3][19] = 5 ;
		  sBoxes[3][20] = 6 ;
		  sBoxes[3][21] = 15 ;
		  sBoxes[3][22] = 0 ;
		  sBoxes[3][23] = 3 ;
		  sBoxes[3][24] = 4 ;
		  sBoxes[3][25] = 7 ;
		  sBoxes[3][26] = 2 ;
		  sBoxes[3][27] = 12 ;
		  sBoxes[3][28] = 1 ;
		  sBoxes[3][29] = 10 ;
		  sBoxes[3][30] = 14 ;
		  sBoxes[3][31] = 9 ;
		  sBoxes[3][32] = 10 ;
		  sBoxes[3][33] = 6 ;
		  sBoxes[3][34] = 9 ;
		  sBoxes[3][35] = 0 ;
		  sBoxes[3][36] = 12 ;
		  sBoxes[3][37] = 11 ;
		  sBoxes[3][38] = 7 ;
		  sBoxes[3][39] = 13 ;
		  sBoxes[3][40] = 15 ;
		  sBoxes[3][41] = 1 ;
		  sBoxes[3][42] = 3 ;
		  sBoxes[3][43] = 14 ;
		  sBoxes[3][44] = 5 ;
		  sBoxes[3][45] = 2 ;
		  sBoxes[3][46] = 8 ;
		  sBoxes[3][47] = 4 ;
		  sBoxes[3][48] = 3 ;
		  sBoxes[3][49] = 15 ;
		  sBoxes[3][50] = 0 ;
		  sBoxes[3][51] = 6 ;
		  sBoxes[3][52] = 10 ;
		  sBoxes[3][53] = 1 ;
		  sBoxes[3][54] = 13 ;
		  sBoxes[3][55] = 8 ;
		  sBoxes[3][56] = 9 ;
		  sBoxes[3][57] = 4 ;
		  sBoxes[3][58] = 5 ;
		  sBoxes[3][59] = 11 ;
		  sBoxes[3][60] = 12 ;
		  sBoxes[3][61] = 7 ;
		  sBoxes[3][62] = 2 ;
		  sBoxes[3][63] = 14 ;

		  sBoxes[4] = new byte[64] ;
		  sBoxes[4][0] = 2 ;
		  sBoxes[4][1] = 12 ;
		  sBoxes[4][2] = 4 ;
		  sBoxes[4][3] = 1 ;
		  sBoxes[4][4] = 7 ;
		  sBoxes[4][5] = 10 ;
		  sBoxes[4][6] = 11 ;
		  sBoxes[4][7] = 6 ;
		  sBoxes[4][8] = 8 ;
		  sBoxes[4][9] = 5 ;
		  sBoxes[4][10] = 3 ;
		  sBoxes[4][11] = 15 ;
		  sBoxes[4][12] = 13 ;
		  sBoxes[4][13] = 0 ;
		  sBoxes[4][14] = 14 ;
		  sBoxes[4][15] = 9 ;
		  sBoxes[4][16] = 14 ;
		  sBoxes[4][17] = 11 ;
		  sBoxes[4][18] = 2 ;
		  sBoxes[4][19] = 12 ;
		  sBoxes[4][20] = 4 ;
		  sBoxes[4][21] = 7 ;
		  sBoxes[4][22] = 13 ;
		  sBoxes[4][23] = 1 ;
		  sBoxes[4][24] = 5 ;
		  sBoxes[4][25] = 0 ;
		  sBoxes[4][26] = 15 ;
		  sBoxes[4][27] = 10 ;
		  sBoxes[4][28] = 3 ;
		  sBoxes[4][29] = 9 ;
		  sBoxes[4][30] = 8 ;
		  sBoxes[4][31] = 6 ;
		  sBoxes[4][32] = 4 ;
		  sBoxes[4][33] = 2 ;
		  sBoxes[4][34] = 1 ;
		  sBoxes[4][35] = 11 ;
		  sBoxes[4][36] = 10 ;
		  sBoxes[4][37] = 13 ;
		  sBoxes[4][38] = 7 ;
		  sBoxes[4][39] = 8 ;
		  sBoxes[4][40] = 15 ;
		  sBoxes[4][41] = 9 ;
		  sBoxes[4][42] = 12 ;
		  sBoxes[4][43] = 5 ;
		  sBoxes[4][44] = 6 ;
		  sBoxes[4][45] = 3 ;
		  sBoxes[4][46] = 0 ;
		  sBoxes[4][47] = 14 ;
		  sBoxes[4][48] = 11 ;
		  sBoxes[4][49] = 8 ;
		  sBoxes[4][50] = 12 ;
		  sBoxes[4][51] = 7 ;
		  sBoxes[4][52] = 1 ;
		  sBoxes[4][53] = 14 ;
		  sBoxes[4][54] = 2 ;
		  sBoxes[4][55] = 13 ;
		  sBoxes[4][56] = 6 ;
		  sBoxes[4][57] = 15 ;
		  sBoxes[4][58] = 0 ;
		  sBoxes[4][59] = 9 ;
		  sBoxes[4][60] = 10 ;
		  sBoxes[4][61] = 4 ;
		  sBoxes[4][62] = 5 ;
		  sBoxes[4][63] = 3 ;

		  sBoxes[5] = new byte[64] ;
		  sBoxes[5][0] = 12 ;
		  sBoxes[5][1] = 1 ;
		  sBoxes[5][2] = 10 ;
		  sBoxes[5][3] = 15 ;
		  sBoxes[5][4] = 9 ;
		  sBoxes[5][5] = 2 ;
		  sBoxes[5][6] = 6 ;
		  sBoxes[5][7] = 8 ;
		  sBoxes[5][8] = 0 ;
		  sBoxes[5][9] = 13 ;
		  sBoxes[5][10] = 3 ;
		  sBoxes[5][11] = 4 ;
		  sBoxes[5][12] = 14 ;
		  sBoxes[5][13] = 7 ;
		  sBoxes[5][14] = 5 ;
		  sBoxes[5][15] = 11 ;
		  sBoxes[5][16] = 10 ;
		  sBoxes[5][17] = 15 ;
		  sBoxes[5][18] = 4 ;
		  sBoxes[5][19] = 2 ;
		  sBoxes[5][20] = 7 ;
		  sBoxes[5][21] = 12 ;
		  sBoxes[5][22] = 9 ;
		  sBoxes[5][23] = 5 ;
		  sBoxes[5][24] = 6 ;
		  sBoxes[5][25] = 1 ;
		  sBoxes[5][26] = 13 ;
		  sBoxes[5][27] = 14 ;
		  sBoxes[5][28] = 0 ;
		  sBoxes[5][29] = 11 ;
		  sBoxes[5][30] = 3 ;
		  sBoxes[5][31] = 8 ;
		  sBoxes[5][32] = 9 ;
		  sBoxes[5][33] = 14 ;
		  sBoxes[5][34] = 15 ;
		  sBoxes[5][35] = 5 ;
		  sBoxes[5][36] = 2 ;
		  sBoxes[5][37] = 8 ;
		  sBoxes[5][38] = 12 ;
		  sBoxes[5][39] = 3 ;
		  sBoxes[5][40] = 7 ;
		  sBoxes[5][41] = 0 ;
		  sBoxes[5][42] = 4 ;
		  sBoxes[5][43] = 10 ;
		  sBoxes[5][44] = 1 ;
		  sBoxes[5][45] = 13 ;
		  sBoxes[5][46] = 11 ;
		  sBoxes[5][47] = 6 ;
		  sBoxes[5][48] = 4 ;
		  sBoxes[5][49] = 3 ;
		  sBoxes[5][50] = 2 ;
		  sBoxes[5][51] = 12 ;
		  sBoxes[5][52] = 9 ;
		  sBoxes[5][53] = 5 ;
		  sBoxes[5][54] = 15 ;
		  sBoxes[5][55] = 10 ;
		  sBoxes[5][56] = 11 ;
		  sBoxes[5][57] = 14 ;
		  sBoxes[5][58] = 1 ;
		  sBoxes[5][59] = 7 ;
		  sBoxes[5][60] = 6 ;
		  sBoxes[5][61] = 0 ;
		  sBoxes[5][62] = 8 ;
		  sBoxes[5][63] = 13 ;

		  sBoxes[6] = new byte[64] ;
		  sBoxes[6][0] = 4 ;
		  sBoxes[6][1] = 11 ;
		  sBoxes[6][2] = 2 ;
		  sBoxes[6][3] = 14 ;
		  sBoxes[6][4] = 15 ;
		  sBoxes[6][5] = 0 ;
		  sBoxes[6][6] = 8 ;
		  sBoxes[6][7] = 13 ;
		  sBoxes[6][8] = 3 ;
		  sBoxes[6][9] = 12 ;
		  sBoxes[6][10] = 9 ;
		  sBoxes[6][11] = 7 ;
		  sBoxes[6][12] = 5 ;
		  sBoxes[6][13] = 10 ;
		  sBoxes[6][14] = 6 ;
		  sBoxes[6][15] = 1 ;
		  sBoxes[6][16] = 13 ;
		  sBoxes[6][17] = 0 ;
		  sBoxes[6][18] = 11 ;
		  sBoxes[6][19] = 7 ;
		  sBoxes[6][20] = 4 ;
		  sBoxes[6][21] = 9 ;
		  sBoxes[6][22] = 1 ;
		  sBoxes[6][23] = 10 ;
		  sBoxes[6][24] = 14 ;
		  sBoxes[6][25] = 3 ;
		  sBoxes[6][26] = 5 ;
		  sBoxes[6][27] = 12 ;
		  sBoxes[6][28] = 2 ;
		  sBoxes[6][29] = 15 ;
		  sBoxes[6][30] = 8 ;
		  sBoxes[6][31] = 6 ;
		  sBoxes[6][32] = 1 ;
		  sBoxes[6][33] = 4 ;
		  sBoxes[6][34] = 11 ;
		  sBoxes[6][35] = 13 ;
		  sBoxes[6][36] = 12 ;
		  sBoxes[6][37] = 3 ;
		  sBoxes[6][38] = 7 ;
		  sBoxes[6][39] = 14 ;
		  sBoxes[6][40] = 10 ;
		  sBoxes[6][41] = 15 ;
		  sBoxes[6][42] = 6 ;
		  sBoxes[6][43] = 8 ;
		  sBoxes[6][44] = 0 ;
		  sBoxes[6][45] = 5 ;
		  sBoxes[6][46] = 9 ;
		  sBoxes[6][47] = 2 ;
		  sBoxes[6][48] = 6 ;
		  sBoxes[6][49] = 11 ;
		  sBoxes[6][50] = 13 ;
		  sBoxes[6][51] = 8 ;
		  sBoxes[6][52] = 1 ;
		  sBoxes[6][53] = 4 ;
		  sBoxes[6][54] = 10 ;
		  sBoxes[6][55] = 7 ;
		  sBoxes[6][56] = 9 ;
		  sBoxes[6][57] = 5 ;
		  sBoxes[6][58] = 0 ;
		  sBoxes[6][59] = 15 ;
		  sBoxes[6][60] = 14 ;
		  sBoxes[6][61] = 2 ;
		  sBoxes[6][62] = 3 ;
		  sBoxes[6][63] = 12 ;

		  sBoxes[7] = new byte[64] ;
		  sBoxes[7][0] = 13 ;
		  sBoxes[7][1] = 2 ;
		  sBoxes[7][2] = 8 ;
		  sBoxes[7][3] = 4 ;
		  sBoxes[7][4] = 6 ;
		  sBoxes[7][5] = 15 ;
		  sBoxes[7][6] = 11 ;
		  sBoxes[7][7] = 1 ;
		  sBoxes[7][8] = 10 ;
		  sBoxes[7][9] = 9 ;
		  sBoxes[7][10] = 3 ;
		  sBoxes[7][11] = 14 ;
		  sBoxes[7][12] = 5 ;
		  sBoxes[7][13] = 0 ;
		  sBoxes[7][14] = 12 ;
		  sBoxes[7][15] = 7 ;
		  sBoxes[7][16] = 1 ;
		  sBoxes[7][17] = 15 ;
		  sBoxes[7][18] = 13 ;
		  sBoxes[7][19] = 8 ;
		  sBoxes[7][20] = 10 ;
		  sBoxes[7][21] = 3 ;
		  sBoxes[7][22] = 7 ;
		  sBoxes[7][23] = 4 ;
		  sBoxes[7][24] = 12 ;
		  sBoxes[7][25] = 5 ;
		  sBoxes[7][26] = 6 ;
		  sBoxes[7][27] = 11 ;
		  sBoxes[7][28] = 0 ;
		  sBoxes[7][29] = 14 ;
		  sBoxes[7][30] = 9 ;
		  sBoxes[7][31] = 2 ;
		  sBoxes[7][32] = 7 ;
		  sBoxes[7][33] = 11 ;
		  sBoxes[7][34] = 4 ;
		  sBoxes[7][35] = 1 ;
		  sBoxes[7][36] = 9 ;
		  sBoxes[7][37] = 12 ;
		  sBoxes[7][38] = 14 ;
		  sBoxes[7][39] = 2 ;
		  sBoxes[7][40] = 0 ;
		  sBoxes[7][41] = 6 ;
		  sBoxes[7][42] = 10 ;
		  sBoxes[7][43] = 13 ;
		  sBoxes[7][44] = 15 ;
		  sBoxes[7][45] = 3 ;
		  sBoxes[7][46] = 5 ;
		  sBoxes[7][47] = 8 ;
		  sBoxes[7][48] = 2 ;
		  sBoxes[7][49] = 1 ;
		  sBoxes[7][50] = 14 ;
		  sBoxes[7][51] = 7 ;
		  sBoxes[7][52] = 4 ;
		  sBoxes[7][53] = 10 ;
		  sBoxes[7][54] = 8 ;
		  sBoxes[7][55] = 13 ;
		  sBoxes[7][56] = 15 ;
		  sBoxes[7][57] = 12 ;
		  sBoxes[7][58] = 9 ;
		  sBoxes[7][59] = 0 ;
		  sBoxes[7][60] = 3 ;
		  sBoxes[7][61] = 5 ;
		  sBoxes[7][62] = 6 ;
		  sBoxes[7][63] = 11 ;

		  // Bit j of the new right half is the old left bit j XORed with z2[permutation[j]].
		  permutation = new byte[32];
		  permutation[0] = 15; permutation[1] = 6; permutation[2] = 19; 
		  permutation[3] = 20; permutation[4] = 28; permutation[5] = 11;
		  permutation[6] = 27; permutation[7] = 16;
		  permutation[8] = 0; permutation[9] = 14; permutation[10] = 22;
		  permutation[11] = 25; permutation[12] = 4; 
		  permutation[13] = 17; permutation[14] = 30;
		  permutation[15] = 9; permutation[16] = 1; permutation[17] = 7;
		  permutation[18] = 23; permutation[19] = 13; 
		  permutation[20] = 31; permutation[21] = 26; 
		  permutation[22] = 2; permutation[23] = 8;
		  permutation[24] = 18; permutation[25] = 12; 
		  permutation[26] = 29; permutation[27] = 5;
		  permutation[28] = 21; permutation[29] = 10; 
		  permutation[30] = 3; permutation[31] = 24; 

		  // Entries are listed by column. finalPerm[0], [8], ... [56] give bit 0 of bytes 0
		  // through 7.
		  finalPerm = new char[64];
		  finalPerm[0] = 39  ; finalPerm[8] = 38; finalPerm[16] = 37;
		  finalPerm[24] = 36; finalPerm[32] = 35; finalPerm[40] = 34;
		  finalPerm[48] = 33; finalPerm[56] = 32; 
		  finalPerm[1] = 7 ; finalPerm[9] = 6; finalPerm[17] = 5;
		  finalPerm[25] = 4; finalPerm[33] = 3; finalPerm[41] = 2;
		  finalPerm[49] = 1; finalPerm[57] = 0; 
		  finalPerm[2] = 47 ; finalPerm[10] = 46; 
		  finalPerm[18] = 45; finalPerm[26] = 44; 
		  finalPerm[34] = 43; finalPerm[42] = 42;
		  finalPerm[50] = 41; finalPerm[58] = 40; 
		  finalPerm[3] = 15 ; finalPerm[11] = 14; 
		  finalPerm[19] = 13; finalPerm[27] = 12; 
		  finalPerm[35] = 11; finalPerm[43] = 10;
		  finalPerm[51] = 9; finalPerm[59] = 8; 
		  finalPerm[4] = 55 ; finalPerm[12] = 54; 
		  finalPerm[20] = 53; finalPerm[28] = 52; 
		  finalPerm[36] = 51; finalPerm[44] = 50;
		  finalPerm[52] = 49; finalPerm[60] = 48; 
		  finalPerm[5] = 23 ; finalPerm[13] = 22; 
		  finalPerm[21] = 21; finalPerm[29] = 20; 
		  finalPerm[37] = 19; finalPerm[45] = 18;
		  finalPerm[53] = 17; finalPerm[61] = 16; 
		  finalPerm[6] = 63 ; finalPerm[14] = 62; 
		  finalPerm[22] = 61; finalPerm[30] = 60; 
		  finalPerm[38] = 59; finalPerm[46] = 58;
		  finalPerm[54] = 57; finalPerm[62] = 56; 
		  finalPerm[7] = 31 ; finalPerm[15] = 30; 
		  finalPerm[23] = 29; finalPerm[31] = 28; 
		  finalPerm[39] = 27; finalPerm[47] = 26;
		  finalPerm[55] = 25; finalPerm[63] = 24; 

		  // Only key bytes 0–7 are read, so keyByte[8] in the callers never affects the schedule.
		  pc1 = new byte[56][];
		  pc1[0] = new byte[] {7,1} ;
		  pc1[1] = new byte[] {6,1} ;
		  pc1[2] = new byte[] {5,1} ;
		  pc1[3] = new byte[] {4,1} ;
		  pc1[4] = new byte[] {3,1} ;
		  pc1[5] = new byte[] {2,1} ;
		  pc1[6] = new byte[] {1,1} ;
		  pc1[7] = new byte[] {0,1} ;

		  pc1[8] = new byte[] {7,2} ;
		  pc1[9] = new byte[] {6,2} ;
		  pc1[10] = new byte[] {5,2} ;
		  pc1[11] = new byte[] {4,2} ;
		  pc1[12] = new byte[] {3,2} ;
		  pc1[13] = new byte[] {2,2} ;
		  pc1[14] = new byte[] {1,2} ;
		  pc1[15] = new byte[] {0,2} ;

		  pc1[16] = new byte[] {7,4} ;
		  pc1[17] = new byte[] {6,4} ;
		  pc1[18] = new byte[] {5,4} ;
		  pc1[19] = new byte[] {4,4} ;
		  pc1[20] = new byte[] {3,4} ;
		  pc1[21] = new byte[] {2,4} ;
		  pc1[22] = new byte[] {1,4} ;
		  pc1[23] = new byte[] {0,4} ;

		  pc1[24] = new byte[] {7,8} ;
		  pc1[25] = new byte[] {6,8} ;
		  pc1[26] = new byte[] {5,8} ;
		  pc1[27] = new byte[] {4,8} ;

		  pc1[28] = new byte[] {7,64} ;
		  pc1[29] = new byte[] {6,64} ;
		  pc1[30] = new byte[] {5,64} ;
		  pc1[31] = new byte[] {4,64} ;
		  pc1[32] = new byte[] {3,64} ;
		  pc1[33] = new byte[] {2,64} ;
		  pc1[34] = new byte[] {1,64} ;
		  pc1[35] = new byte[] {0,64} ;

		  pc1[36] = new byte[] {7,32} ;
		  pc1[37] = new byte[] {6,32} ;
		  pc1[38] = new byte[] {5,32} ;
		  pc1[39] = new byte[] {4,32} ;
		  pc1[40] = new byte[] {3,32} ;
		  pc1[41] = new byte[] {2,32} ;
		  pc1[42] = new byte[] {1,32} ;
		  pc1[43] = new byte[] {0,32} ;

		  pc1[44] = new byte[] {7,16} ;
		  pc1[45] = new byte[] {6,16} ;
		  pc1[46] = new byte[] {5,16} ;
		  pc1[47] = new byte[] {4,16} ;
		  pc1[48] = new byte[] {3,16} ;
		  pc1[49] = new byte[] {2,16} ;
		  pc1[50] = new byte[] {1,16} ;
		  pc1[51] = new byte[] {0,16} ;

		  pc1[52] = new byte[] {3,8} ;
		  pc1[53] = new byte[] {2,8} ;
		  pc1[54] = new byte[] {1,8} ;
		  pc1[55] = new byte[] {0,8} ;

		  subKeys = new byte[16][48];
	}

  /**
   * Turns an 8-byte key into 16 round keys in subKeys. It must run before crypt whenever the key
   * changes, because crypt always reads the current static table.
   */
  private void des_key(byte key[])
  {
    byte[] pc1m = new byte[56]; // place to modify pc1 into
    
    for (short j = 0; j < 56; j ++) // convert pc1 to bits of key 
      {
        // Key bits are stored one per byte as 0 or 1, so later steps can index them directly.
        pc1m[j] = ( (key[ pc1[j][0] ] & pc1[j][1] ) != 0 ) ? (byte)1: (byte)0 ;
      }    
    // The total rotation is kept rather than rotating pc1m in place, so pc1m stays unchanged
    // across rounds.
    short shift = 0;                    // accumulated shift for each round
    
    for( short i = 0; i < 16; i++)    // each subkey, one per round
      {
        shift += keyShifts[i];    // shift bits by shift table
        
        for( short j = 0; j < 48; j++)   // copy bits from chunk to key schedule buffer
	  {
          // Worked example: pc2[j] = 40 with shift 3 gives chb 28, then tp 12, then 15, then 43,
          // so bit 43 is read. pc2[j] = 27 with shift 2 gives 29, wraps to 1, and reads pc1m[1].
          short tp = pc2[j];
          int chb = 0;      // chunk byte
          if ( tp >= 28)
            {
              chb = 28;
              tp -= 28;
            } 
          tp += shift;
          if ( tp >= 28) tp -= 28;    // rotate within the 28-bit half
          tp += chb;
          subKeys[i][j] = pc1m[tp];
        }	
      }    
  }

  /**
   * Parses 2*sz hex characters from inb into sz bytes, reading from the end backwards. outb[k]
   * gets inb[2k] as the high nibble and inb[2k+1] as the low nibble, so "1A" gives 0x1A. Case is
   * ignored, characters that are not hex count as 0, and characters past 2*sz are ignored.
   */
  private void _cvtsh(byte outb[], char inb[], int sz)
  {
    int i, j;

    j = 2*sz - 1;
    for( i = sz; i > 0; i-- )
      {
        int  N = 0;
        int  xx;    // nibble
        for( int pp = 0; pp < 2 && j >= 0; pp++, j-- )
	  {
	    if ( inb[j] >= 'a' && inb[j] <= 'f' )
	      {
	        xx = inb[j]-'a'+10;
	      }
	    else if ( inb[j] >= 'A' && inb[j] <= 'F' )
	      {
              	xx = inb[j] - 'A'+10;
	      }
	    else if ( inb[j] >= '0' && inb[j] <= '9' )
	      {
              	xx = inb[j] - '0';
	      }
	    else
	      {
              	xx = 0;
	      }
	    // The first character read in each pair is the later one in the string, so it supplies the
	    // low nibble.
	    if ( pp == 0 )
	      {
              	N = xx;
	      }
	    else
	      {
	        N = N | (xx << 4);
	      }
	  }
        outb[i-1] = (byte)N;
      }
  }

  /**
   * Runs one 8-byte block through 16 rounds using the current subKeys. opt 0 uses keys 0 to 15,
   * and any other value uses them in reverse to decrypt. res holds one bit per byte: 0–31 are the
   * left half and 32–63 the right. Only inpt[0..7] is read and only z[0..7] is written.
   */
  private void crypt (byte z[], byte inpt[], int opt)
  {
    byte z1[] = new byte[48] ;
    byte z2[] = new byte[32] ;
    byte res[] = new byte[64];    
    byte i_temp[] = new byte[32];    

    for (int i = 0; i < 64; i++)
      res[i] = ( (inpt[initialPerm[i][0]] & initialPerm[i][1] ) != 0 ) ? (byte)1: (byte)0 ;    

    for (int i = 0; i < 16; i++ )    // for each round
      {
        // The right half is overwritten below, but its old value becomes the next left half, so it
        // is saved first.
        for ( int j=0; j<32; j++) i_temp[j] = res[j + 32]; // saving buffer
        int cpt = (opt != 0) ? 15-i : i ;    // decrypt or encrypt?
        for (int j=0; j<48; j++)    // xor with key
	  {
          // Expands the right half to 48 bits and mixes in this round's key.
          z1[j] = (byte) ( res[ 32+expansion[j] ] ^ subKeys[cpt][j] );
	  }
        int bit = 0;
        for (int j=0; j<8; j++)    // look up in s-boxes
	  {
          bit = 6*j;
          byte sValue;
          // In each 6-bit group, the first bit has weight 32, the last has weight 16, and the
          // middle four have weights 8, 4, 2 and 1. So the outer bits choose a 16-entry row and
          // the inner bits a column. Bits 1,0,0,0,0,1 give index 48.
          sValue = sBoxes[j][
                              z1[bit] << 5 |
                              z1[bit + 1] << 3 |
                              z1[bit + 2] << 2 |
                              z1[bit + 3] << 1 |
                              z1[bit + 4] |
                              z1[bit + 5] << 4] ;
          // The four result bits are stored most significant first in z2[4j..4j+3].
          int pc = j << 2;
	  z2[pc] = (byte)((sValue >> 3) & 1);
	  z2[pc + 1] = (byte)((sValue >> 2) & 1);
	  z2[pc + 2] = (byte)((sValue >> 1) & 1);
	  z2[pc + 3] = (byte)(sValue & 1);
	  }
        // New right half is the old left half XOR the permuted round output. The step after it
        // puts the saved old right half on the left.
        for (int j = 0; j < 32; j++)                               // permutation
	  res[32 + j] = (byte)(res[j] ^ z2[ permutation[j] ] );
        for (int j = 0; j < 32; j++)                               // old right half becomes left half
	  res[j] = i_temp[j] ;
      }
    // Swaps the halves back after the last round, so running the same routine with the keys
    // reversed undoes it.
    for (int i = 0; i < 32; i++) i_temp[i] = res[i + 32];
    for (int i = 0; i < 32; i++) res[i + 32] = res[i];
    for (int i = 0; i < 32; i++) res[i] = i_temp[i];
    /// final permutation and out
    for ( int i = 0; i < 8; i++ )
      z[i] = 0 ;
    // Output bytes are cleared and then built from the least significant bit upwards, using
    // finalPerm.
    int bit = 0;
    for (int i = 0; i < 8; i++ )
      {
        int bValue = 1;
        while( bValue <= 128 )
	  {
	    if( res[ finalPerm[ bit ] ] != 0) z[i] |= bValue;
	    bValue = bValue << 1;
	    bit += 1;
	  }
      }
  }

  /**
   * Decodes one chunk laid out as a block-count digit, two hex length characters, 16 hex
   * characters per block and an 8-hex checksum. If the header fails its checks or the checksum
   * differs, it returns mngPass unchanged instead of failing. Input shorter than three characters,
   * or a length field that is not hex, throws from substring or parseInt.
   */
  private String UnManglePassword(String mngPass, byte key[])
  {
    String str = "";
    String tmp;
    byte bData[] = new byte[10], cvtData[];
    int checksum = 0x4F627A3B;
    
    // first get number of bytes		
    short nBytes;
    tmp = mngPass.substring(1,3);    // length of original string, in hex
    nBytes = (short)(Integer.parseInt(tmp,16));
    short nBlk;                            // block num
    // The count is a single character taken relative to '0', so '2' means two blocks.
    nBlk = (short)(mngPass.charAt(0) - 0x30);
        
    // For example, length "0B" (11) requires exactly (11+7)/8 = 2 blocks. A header whose count and
    // length disagree is returned untouched.
    if ( nBlk > 8 || nBytes > 64 || nBlk != (nBytes+7)/8 )
      {
      	return(mngPass);
      }
    
    des_key(key);
    for( short iii = 0; iii < nBlk; iii++)	
      {
        cvtData = new byte[8];
        // Block iii starts at 3+16*iii. _cvtsh reads only its first 16 characters, so the
        // following blocks and the checksum are ignored here.
        _cvtsh(bData, 
	       mngPass.substring(3+iii*16).toCharArray(), 8);
        // Decrypt direction: the subkeys are applied in reverse order.
        crypt(cvtData, bData, 1);
        int ndx;
        for(ndx=0; ndx<8; ndx++)
	  if( cvtData[ndx] == 0 )
	    break;
        // This four-argument String constructor maps each byte to a char with high byte 0, giving
        // chars 0–255. It stops at the first zero byte, which removes the zero padding
        // ManglePassword added to the last block.
        tmp = new String(cvtData,0,0, ndx);
        str += tmp;
      }

    char tmp1[] ;
    tmp1 = str.toCharArray();

    // Same checksum as ManglePassword. Each group of four chars forms one word with the first char
    // lowest, so "abcd" gives 0x64636261. One to three trailing chars are left out.
    for(short iii = 0; iii < tmp1.length/4; iii++ )
      {
        int xx = 0 ;
        for( int j=0; j < 4; j++ )
          {
            xx = (xx << 8) + tmp1[4* iii +(4-j-1)];    // little-endian 32-bit word
          }
        checksum = checksum ^ xx;
      }

    // Render checksum to ASCII string
    tmp = Integer.toHexString(checksum);
    // Upper case and eight-digit padding make the text match ManglePassword's output exactly,
    // since the comparison is a plain string equality.
    tmp = tmp.toUpperCase();
    String zero = "00000000";

    if( tmp.length() < 8 )
      {
        // For example, "ABC" gets "00000" in front to become "00000ABC".
        tmp = zero.substring(tmp.length()) + tmp;
      }
    // The stored checksum is everything after the last block, at offset 3+16*nBlk.
    if( !tmp.equals(mngPass.substring(3+nBlk*16)) )
      {
      	return(mngPass);
      }
    
    return(str);
  }
    
  /**
   * XOR-folds character pairs of c and u into keyb in place. Callers seed slots 0–3 beforehand,
   * and slot 4 is never touched. The loop runs at most four times, so only the first four
   * characters of each string matter.
   */
  void MakeKey(short keyb[], String c, String u)
  {
        int ci, ui;
        ci = ui = 0;
        short mix = 0x7F3B;
        int cl = c.length();
        int ul = u.length();
        char[] cb = c.toCharArray();
        char[] ub = u.toCharArray();

        for(short tmp=0; (ci<cl || ui<ul) && tmp<4; tmp++)
	  {
            // Char of c becomes the low byte and char of u the high byte. mix carries over between
            // steps, so each slot depends on every earlier pair.
            mix ^= (((short)cb[ci]) | (short)(((short)ub[ui])<<8) )^0x6B2C;
            // Maps step 0,1,2,3 to slot 0,2,1,3.
            keyb[(tmp%4==1)?2:((tmp%4==2)?1:tmp%4)] ^= mix;
            if( ci < cl )    ci++;
            if( ui < ul)    ui++;
	  }
    }

  /**
   * Builds the same key as MakeEP from the same seeds and argument order, then decrypts each
   * "!"-separated token and joins the results. A token that fails its checks is appended
   * unchanged.
   */
  String UnMakeEP(String encrypted, String c, String u)
  {
    String tmpStr, rtStr = "";
    StringTokenizer tk;
    short keyShort[] = new short[5] ;
    byte keyByte[] = new byte[9];

    // These seeds must match MakeEP's exactly, or the derived key differs and every checksum check
    // fails.
    keyShort[0] = 0x0201;
    keyShort[1] = 0x0403;
    keyShort[2] = 0x0605;
    keyShort[3] = 0x0807;

    
    // Passing (u, c) here mirrors MakeEP, so both sides derive the same key from the same caller
    // arguments.
    MakeKey(keyShort, u, c);

    // Each short is split low byte first into keyByte[0..7]. des_key reads only those eight bytes.
    keyByte[0] = (byte)(keyShort[0] & 0xff);
    keyByte[1] = (byte)(keyShort[0] >> 8);
    keyByte[2] = (byte)(keyShort[1] & 0xff);
    keyByte[3] = (byte)(keyShort[1] >> 8);
    keyByte[4] = (byte)(keyShort[2] & 0xff);
    keyByte[5] = (byte)(keyShort[2] >> 8);
    keyByte[6] = (byte)(keyShort[3] & 0xff);
    keyByte[7] = (byte)(keyShort[3] >> 8);
    keyByte[8] = 0;
    
    // Parse operation:
    tk = new StringTokenizer (encrypted, "!", false);
    for(int i=1; tk.hasMoreTokens() ; i++)
      {
	tmpStr = tk.nextToken();
	// Each token is a self-contained chunk as written by ManglePassword.
	tmpStr = UnManglePassword(tmpStr, keyByte);
        rtStr += tmpStr;
      }
    return(rtStr);
  }

  /**
   * Writes two upper-case hex characters per byte into oupt. Bytes are treated as unsigned, so -1
   * becomes "FF" and 10 becomes "0A". sz is capped at 32, so oupt needs 2*min(sz,32) slots.
   */
  private void _cvths(byte inp[], char oupt[], int sz)
  {
    int i;

    if ( sz > 32 ) sz = 32;
    for( i = 0; i < sz; i++ )
      {
        char chh =(char)(inp[i] & 0xff);
        String ss = Integer.toHexString(chh).toUpperCase();
        if(ss.length() < 2 )
	  ss = "0" + ss;
        oupt[i*2] = ss.charAt(0);
        oupt[i*2+1] = ss.charAt(1);		
      }
  }

  /**
   * Encrypts one chunk into the layout UnManglePassword reads: block-count digit, two-hex length,
   * 16 hex characters per block, then the checksum. MakeEP keeps chunks at 64 characters or fewer,
   * so the count is at most 8 and the length fits in two hex digits (64 is "40").
   */
  private String ManglePassword(String pass, byte key[])
  {
        String str, tmp;
        byte bData[], outData[] = new byte[8];
        char cvtData[];
        int checksum = 0x4F627A3B;

        // first get number of bytes		
        int nBytes = pass.length();
        
        // each block is 8 bytes, how many blocks do we need?
        int nBlk = (nBytes+7)/8;    // block num
        str = "";
        char tmpChar[] = new char[1];
        // Block count as a single character from '0'. For example, 11 characters give (11+7)/8 =
        // 2, written as "2".
        tmpChar[0] = (char)(0x30 + nBlk);
        tmp = new String(tmpChar);
        str += tmp;
        // Add two bytes: length of original string in hex
        // so that we can reverse the process
        tmp = Integer.toHexString(nBytes).toUpperCase();
        // Pads the length to two digits, so 11 becomes "0B".
        if( tmp.length() < 2 )
	  str += "0";
        str += tmp;
	// The string is: nBlk followed by 2-hex bytes-total then blocks
        
        des_key(key);
        for( int iii = 0; iii < nBlk; iii++)	
	  {
            bData = new byte[8];    
            cvtData= new char[16];
        
            int jjj;
            // The block is cleared first, so a short last block ends in zero bytes.
            // UnManglePassword cuts the text at those zero bytes.
            for( jjj=0; jjj<8; jjj++)
	      bData[jjj] = 0;
			// Only the low 8 bits of each char go into the block, so a round trip gives back the
			// text only when every char is in the range 1–255.
			for( jjj=0; jjj<8 && iii*8+jjj<pass.length(); jjj++)
				bData[jjj] = (byte)pass.charAt(iii*8+jjj);
			
			// Encrypt direction, using the schedule des_key set just before the loop.
			crypt(outData, bData, 0);
            _cvths(outData, cvtData, 8);    // cvtData now holds the block as hex
            
            int ndx;
            for( ndx =0; ndx<16; ndx ++)
	      if( cvtData[ndx] == 0 )
		break;
            tmp = new String(cvtData,0, ndx);

            // Each block adds exactly 16 hex characters, which keeps the block offsets at 3+16*k.
            str += tmp;
		}

            // XOR checksum
            char tmp1[] ;
            tmp1 = pass.toCharArray();

            // The checksum is taken over the plaintext chars, with the first char of each group of
            // four as the lowest byte. The last one to three chars are not included.
            for( int ii=0; ii<nBytes/4; ii++ )
            {
                int xx = 0 ;
                for( int j=0; j<4; j++ )
                {
                    xx = (xx << 8) + tmp1[4*ii+(4-j-1)];    // little-endian 32-bit word
                }
                checksum = checksum ^ xx;
            }

                // Render checksum to ASCII string
                tmp = Integer.toHexString(checksum).toUpperCase();
                String zero = "00000000";
        
                if( tmp.length() < 8 )
                {
                    tmp = zero.substring(tmp.length()) + tmp;
				}

                // Appended last, so the decoder finds it right after the final block.
                str += tmp;

				return(str);
    }
    
    /**
     * Encrypts data under a key derived from c and u, in chunks of 64 characters each encrypted
     * separately. For example, 130 characters give chunks of 64, 64 and 2 joined by two "!". Empty
     * data returns "".
     */
    private String MakeEP(String c, String u, String data)
    {
        // data is processed in chunks of 64 characters
        int            nChars, ii=0;

            short keyShort[] = new short[5] ;
            byte keyByte[] = new byte[9];

// These seeds must stay equal to those in UnMakeEP.
keyShort[0] = 0x0201;
keyShort[1] = 0x0403;
keyShort[2] = 0x0605;
keyShort[3] = 0x0807;

MakeKey(keyShort, u, c);

keyByte[0] = (byte)(keyShort[0] & 0xff);
keyByte[1] = (byte)(keyShort[0] >> 8);
keyByte[2] = (byte)(keyShort[1] & 0xff);
keyByte[3] = (byte)(keyShort[1] >> 8);
keyByte[4] = (byte)(keyShort[2] & 0xff);
keyByte[5] = (byte)(keyShort[2] >> 8);
keyByte[6] = (byte)(keyShort[3] & 0xff);
keyByte[7] = (byte)(keyShort[3] >> 8);
keyByte[8] = 0;

            String tmpStr = "";
            String rtStr = "";
            nChars = data.length();

            while( ii < nChars )
            {
                String cStr = "";
                // The last chunk takes whatever is left, so no chunk is longer than 64 characters.
                if( ii+64 > nChars )
                    cStr = data.substring( ii, nChars );
                else
                    cStr = data.substring( ii, ii+64 );
                
                tmpStr = ManglePassword(cStr, keyByte);
                
                rtStr += tmpStr;
                ii += 64;
                // "!" goes only between chunks, never after the last one.
                if ( ii < nChars )    // if there are still left string
                    rtStr += "!";
            }
            
            return(rtStr);
    }

	/**
	 * Prepends three characters taken from the decimal text of a random double, so equal inputs
	 * usually give different outputs. The result is the prefix followed by the MakeEP output.
	 */
	public String NewEncryptStr( String PasswordToEncrypt )
	{
		// Characters 2–4 of the text come right after the leading "0.".
		String tmp = Double.toString(Math.random());
		String noise = tmp.substring(2,5);
		
		while( noise.length()<3 ){
			noise = "0" + noise;
		}
	
		String toEncrypt = noise + PasswordToEncrypt;

		// The two fixed field strings act as the key inputs. The same pair, in this order, has to
		// reach UnMakeEP to decrypt.
		String encrypted = MakeEP(PSEUDO_USER_NAME, PSEUDO_SERVER_NAME, toEncrypt);

		return CRYPT_TITLE + encrypted;
	}


	/**
	 * Hex-encodes each char as four lower-case hex digits, high byte first, and ends with "0000".
	 * No key is involved. For example, "A" gives "00410000", and empty input gives just "0000".
	 */
	public String EncryptStr(String input)
	{
		int low2byte;  // the lo_byte
		int high2byte;  // the hi_byte
		String result = "";
		int nChars = input.length();
		char inp[] = input.toCharArray();

		if ( nChars <= 0 )
			return "0000";

		for( int j=0; j < nChars ; j++ )
		{
			
			// The high byte of a char is always between 0 and 255, so adding one leading zero
			// keeps it at exactly two digits.
			high2byte = (inp[j] & 0xff00) >> 8;
			if ( high2byte < 0x10 && high2byte >= 0 )	// number between 0 and 15
				result += "0";
			result += Integer.toHexString(high2byte);


			low2byte = inp[j] & 0x00ff;
			if ( low2byte < 0x10 && low2byte >= 0 )
				result += "0";

			
			result += Integer.toHexString(low2byte);

		}

		result += "0000";

		return result;
	}

	/**
	 * Writes a boolean as "1" or "0" before encoding. true gives key + "=00310000".
	 */
	public String addOneParam(String key, boolean value)
	{
		String retStr = new String(key);
		String valueStr = "";
		retStr += "=";
		if ( value )	
		{
			valueStr = "1";
		}
		else
		{
			valueStr = "0";
		}

		valueStr = EncryptStr( valueStr );

		retStr += valueStr;
		return retStr;
	}

	/**
	 * Uses the decimal text of the value, so -5 gives key + "=002d00350000".
	 */
	public String addOneParam(String key, int value)
	{
		String retStr = new String(key);
		String valueStr = "";
		retStr += "=";
		String tmp = Integer.toString(value);
		
		valueStr = EncryptStr( tmp );
		retStr += valueStr;
		return retStr;
	}

	/**
	 * EncryptStr output always ends in "0000", so an empty value gives key + "=0000".
	 */
	public String addOneParam(String key, String value)
	{
		String retStr = new String(key);

		String toEnc = EncryptStr(value);

		retStr += "=";
		if ( toEnc.length()==0 )
			retStr += "\"\"";
		else
			retStr += toEnc;
		return retStr;
	}

	/**
	 * Adds a parameter whose value is the decimal text of a random double, so it differs from call
	 * to call.
	 */
	public String addRandomKey()
	{
		String retStr = "&KEY=";
      	retStr += Math.random();
      	return retStr;
	}

	/**
	 * Builds an int from the decimal digits in input, skipping every other character and stopping
	 * at the first NUL char. For example, "a1-2" gives 12 and "-7" gives 7. Values past
	 * Integer.MAX_VALUE wrap around under int arithmetic.
	 */
	public int StringToInt(String input)
	{
		int result = 0;
		int nChars = input.length();
		char inp[] = input.toCharArray();
		int bit;

		for( int j=0; j < nChars ; j++ )
		{
			bit = 0;
			if ( inp[j] == 0 )
				break;
			else if ( inp[j] >= '0' && inp[j] <='9')
			{
				// Each digit shifts the earlier ones one decimal place: "12" goes 0, then 1, then
				// 12.
				result = result*10 + (inp[j]-'0');	
			}
		}
		return(result);
	}
}
