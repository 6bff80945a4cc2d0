/**
 * Runs the TmOldDesEncrypt operations on one input, the first argument or "secret", and prints
 * each result.
 */
public class Example
{
	public static void main(String[] args)
	{
		String text = args.length > 0 ? args[0] : "secret";
		TmOldDesEncrypt enc = new TmOldDesEncrypt();
		String token = enc.NewEncryptStr(text);
		System.out.println("NewEncryptStr: " + token);
		// UnMakeEP takes only the token body, so the "!CRYPT!" prefix is cut off first; the
		// decrypted text comes back with three digits in front.
		System.out.println("UnMakeEP:      " + enc.UnMakeEP(token.substring("!CRYPT!".length()),
			"PSEUDO_USER_NAME_PLACEHOLDER", "PSEUDO_SERVER_NAME_PLACEHOLDER"));
		System.out.println("EncryptStr:    " + enc.EncryptStr(text));
		System.out.println("addOneParam:   " + enc.addOneParam("text", text));
		System.out.println("addRandomKey:  " + enc.addRandomKey());
		System.out.println("StringToInt:   " + enc.StringToInt(text));
	}
}
