/*
 * Fills the licenseRepository field of a LicenseInfoView from the provider given to the
 * constructor, calling provider.get() again on every injection. A null instance throws a
 * NullPointerException whose message decode rebuilds from the byte table. create is a static
 * factory that just calls the constructor.
 */
package app.core;

public final class ActivationStepMembersInjector
		implements MembersInjector2<LicenseInfoView> {
	private final Provider<Session3<DialogFactory>> provider;
	private static final byte encodedBytes[] = {
			   1,        124,       80,        99,        31,        14,        1,         2,
			   6,       -83,        74,        6,        -3,        -4,        -1,        18,
			 -83,        78,        -7,         9,       -10,         4,        14,         2,
			 -82,        74,         6,         7,        -4,       -78,        66,       -64,
			  79,         8,       -8,         1,       -75,        83,       -12,         2,
			   0,        14,       -12,        10,       -10,         3};
	private static int seed = 190;

		public ActivationStepMembersInjector(Provider<Session3<DialogFactory>> intentProvider)
	{
	  // The assert runs only when assertions are enabled. Otherwise a null provider is accepted
	  // and the NullPointerException comes later, at injection time.
	  assert intentProvider != null;
	  provider = intentProvider;
	} // ActivationStepMembersInjector

		  public static MembersInjector2<LicenseInfoView> create(
	      Provider<Session3<DialogFactory>> intentProvider) {
	    return new ActivationStepMembersInjector(intentProvider);
	  } // create



	  public void injectActivationStep(LicenseInfoView instance) {
	    if (instance == null) {
	      byte b = encodedBytes[40];
	      throw new NullPointerException(decode(b, b, b).intern());
	    }
	    instance.licenseRepository = provider.get();
	  } // injectActivationStep

	/**
	 * The result has 43 - 4 * first characters; for example, first 5 gives 23. The first character
	 * is 67 + 4 * second, and each later one adds the next table byte minus 1, reading from index
	 * 4 - 2 * third.
	 */
	private static String decode(int first, int second, int third)
	{
		
		int index = 0;
		int length = -4 * first + 43;
		int pos = -2 * third + 3;
		int value = 67 + 4 * second;
		byte source[] = encodedBytes;
		byte dec_bytes[] = new byte[length];
		int last = length + -1;
		if (source == null) {
			value = pos + last + -1;
		}
		for (;;) {
			dec_bytes[index] = (byte)value;
			if (index == last)
			{
				
				return new String(dec_bytes, 0);
			}
			index++;
			pos++;
			byte b = source[pos];
			value = value + b + -1;
		}
	} // decode

	@Override
	public void injectMembers(LicenseInfoView instance)
	{
		// injectMembers just delegates here.
		injectActivationStep(instance);
	} // injectMembers
} // ActivationStepMembersInjector
