import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TmOldDesEncryptTest
{
	private static final String USER = "PSEUDO_USER_NAME_PLACEHOLDER";
	private static final String SERVER = "PSEUDO_SERVER_NAME_PLACEHOLDER";

	private final TmOldDesEncrypt enc = new TmOldDesEncrypt();

	@Test
	public void newEncryptStrRoundTripsThroughUnMakeEP()
	{
		String longText = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-+";
		for ( String text : new String[] { "secret", longText } )
		{
			String token = enc.NewEncryptStr(text);
			assertTrue(token, token.startsWith("!CRYPT!"));
			String body = token.substring(7);
			assertEquals((3 + text.length() + 63) / 64, body.split("!").length);
			String plain = enc.UnMakeEP(body, USER, SERVER);
			assertTrue(plain, plain.matches("[0-9]{3}\\Q" + text + "\\E"));
		}
	}

	@Test
	public void unMakeEPDecryptsKnownTokenAndKeepsMalformedOne()
	{
		assertEquals("410secret", enc.UnMakeEP("2098CD9C0D19F45B6E126B68B2E71863BEB5920286A", USER, SERVER));
		assertEquals("2058CD9C0D19F45B6E1", enc.UnMakeEP("2058CD9C0D19F45B6E1", USER, SERVER));
	}

	@Test
	public void encryptStrHexesEachCharThenTerminator()
	{
		assertEquals("004800690000", enc.EncryptStr("Hi"));
		assertEquals("0000", enc.EncryptStr(""));
		assertEquals("20ac0000", enc.EncryptStr("\u20ac"));
	}

	@Test
	public void addOneParamEncryptsEachValueType()
	{
		assertEquals("A=00310000", enc.addOneParam("A", true));
		assertEquals("B=003400320000", enc.addOneParam("B", 42));
		assertEquals("C=00780000", enc.addOneParam("C", "x"));
	}

	@Test
	public void addRandomKeyAppendsRandomNumber()
	{
		String key = enc.addRandomKey();
		assertTrue(key, key.startsWith("&KEY="));
		double d = Double.parseDouble(key.substring(5));
		assertTrue(key, d >= 0 && d < 1);
	}

	@Test
	public void stringToIntKeepsDigitsUntilNul()
	{
		assertEquals(123, enc.StringToInt("12a3"));
		assertEquals(12, enc.StringToInt("12\u00003"));
	}
}
