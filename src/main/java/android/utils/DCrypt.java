package android.utils;

import org.apache.commons.lang.StringUtils;

/**
 * Decryption/Encryption class based on a shared text key.
 */
public final class DCrypt
{
	private final String key;

	/**
	 * Creates a new DCrypt.
	 */
	public DCrypt()
	{
		this("DEFAULT_KEY_PLACEHOLDER");
	}

	/**
	 * Creates a new DCrypt
	 */
	public DCrypt(String key)
	{
		this.key = key;

		if (StringUtils.isEmpty(key))
			throw new IllegalArgumentException("Invalid Key");
		if (key.length() <= 3)
			throw new IllegalArgumentException("Invalid Key");
	}

	private int convertErrorCheckChar(int cErrorCheck_Char_In)
	{
		if (cErrorCheck_Char_In == 0)
			cErrorCheck_Char_In = 90;

		if (cErrorCheck_Char_In >= 1 && cErrorCheck_Char_In <= 26)
			cErrorCheck_Char_In += 96;

		if (cErrorCheck_Char_In >= 27 && cErrorCheck_Char_In <= 52)
			cErrorCheck_Char_In += 38;

		if (cErrorCheck_Char_In >= 53 && cErrorCheck_Char_In <= 64)
			cErrorCheck_Char_In += 12;

		if (cErrorCheck_Char_In >= 91 && cErrorCheck_Char_In <= 96)
			cErrorCheck_Char_In += 6;

		if (cErrorCheck_Char_In >= 123 && cErrorCheck_Char_In <= 148)
			cErrorCheck_Char_In -= 26;

		if (cErrorCheck_Char_In >= 149 && cErrorCheck_Char_In <= 174)
			cErrorCheck_Char_In -= 84;

		if (cErrorCheck_Char_In >= 175 && cErrorCheck_Char_In <= 200)
			cErrorCheck_Char_In -= 110;

		if (cErrorCheck_Char_In >= 201 && cErrorCheck_Char_In <= 226)
			cErrorCheck_Char_In -= 104;

		if (cErrorCheck_Char_In >= 227 && cErrorCheck_Char_In <= 252)
			cErrorCheck_Char_In -= 100 + 62;

		if (cErrorCheck_Char_In >= 253)
			cErrorCheck_Char_In -= 100 + 56;

		return cErrorCheck_Char_In;
	}

	/**
	 * Decrypt a string.
	 * 
	 * @param value
	 *            The value to decrypt
	 * 
	 * @return Value that has been decrypted.
	 * 
	 * @throws IllegalArgumentException
	 *             Throws if the value is null or empty.
	 * @throws RuntimeException
	 *             Throws if there is an error run the decryption (ie: key does
	 *             not match the encrypted value).
	 */
	public String decode(String value) throws RuntimeException,
			IllegalArgumentException
	{
		if (StringUtils.isEmpty(value))
			throw new IllegalArgumentException("Invalid Value");

		return implConvertString(value, false);
	}

	/**
	 * Encrypt a string.
	 * 
	 * @param value
	 *            The value to encrypt
	 * 
	 * @return Encrypted value.
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown is the value is empty or null.
	 * @throws RuntimeException
	 *             Throw is there is a problem encrypting the string.
	 */
	public String encode(String value) throws RuntimeException,
			IllegalArgumentException
	{
		if (StringUtils.isEmpty(value))
			throw new IllegalArgumentException("Invalid Value");

		return implConvertString(value, true);

	}

	private String implConvertString(String szSource_String, boolean isEncrypt)
			throws RuntimeException
	{
		int caCryptChar = 0;
		int nRandNum = 0;
		int nCryptFunctionVersion = 1;
		int nErrorCheck_Count = 0;
		int nErrorcheck_Position = 0;
		int cErrorCheck_Char_DeCrypt_In = 0;

		char[] szRetStr = new char[(szSource_String.length() * 3) + 6];
		char[] scratch = new char[(szSource_String.length() * 2) + 6];
		char[] keyBuffer = new char[(key.length()) + 1];

		final String szTempSourceString = (isEncrypt) ? szSource_String + "   "
				: szSource_String;

		char[] szSource = szTempSourceString.toCharArray();
		char[] szKey = key.toCharArray();

		if (isEncrypt)
			nCryptFunctionVersion = 10;

		int nKeyLength = key.length() - 1;

		int nSrcStrLen = szSource_String.length() - 1;
		int nKeyAt = 0;
		int nKeyVal = 0;
		int nKeyOffset = 0;
		int nDestStrAt = 0;
		int nSrcStrAt = 0;

		int nKeyCount = 1;

		int nCount = 0, nWorkVar = 0;

		if (isEncrypt)
		{
			nRandNum = (int) (Math.random() * 24);
			nRandNum += 97;
			nErrorCheck_Count = nRandNum;
		} else // Decrypt stuff
		{
			if (!(nSrcStrLen < 0))
			{
				nCryptFunctionVersion = 1;
				// Legacy format without a function version marker
				nRandNum = szSource[nSrcStrLen];
				if (szSource[nSrcStrLen] == '@')
				{
					nCryptFunctionVersion = 2;
					nRandNum = szSource[--nSrcStrLen];
					nErrorCheck_Count = nRandNum;
					cErrorCheck_Char_DeCrypt_In = szSource[--nSrcStrLen];
				}

				if (szSource[nSrcStrLen] == '!')
				{
					nCryptFunctionVersion = szSource[--nSrcStrLen] - 'a';
					nRandNum = szSource[--nSrcStrLen];
					nErrorCheck_Count = nRandNum;
					cErrorCheck_Char_DeCrypt_In = szSource[--nSrcStrLen];
				}
				--nSrcStrLen;
			}
		}

		if (nSrcStrLen >= 0)
		{
			// If this is something valid (strlen>0)

			// Derive the initial key offset from the key characters
			for (nCount = 0; nCount <= nKeyLength; ++nCount)
			{
				if (szKey[nCount] > 0)
				{
					nKeyOffset += (szKey[nCount] / nKeyCount);
				} else
				{
					nKeyOffset += szKey[nCount];
				}

				nKeyCount++;

				if (nKeyOffset > 255)
				{
					nKeyOffset -= 255;
				}
			}

			nKeyOffset += nRandNum;
			if (nKeyOffset > 255)
			{
				nKeyOffset -= 255;
			}

			while (nSrcStrAt <= nSrcStrLen)
			{
				nKeyVal += szKey[nKeyAt];
				if (nCryptFunctionVersion >= 2)
					if (nKeyVal > 255)
					{
						nKeyVal -= 255;
					}
				nKeyOffset += szKey[nKeyAt];
				if (nKeyOffset > 255)
				{
					nKeyOffset -= 255;
				}

				// Increment key pointer
				++nKeyAt;

				if (nKeyAt > nKeyLength)
					nKeyAt = 0;

				nKeyVal += nKeyOffset;

				if (nKeyVal > 255)
				{
					nKeyVal -= 255;
				}

				if (!isEncrypt)
				{
					caCryptChar = szSource[nSrcStrAt]; // This is the
														// encrypted
														// letter -
														// basically

					// A digit or '@' prefix tells how the following
					// character has to be shifted back
					if (caCryptChar == '0')
					{
						// Turns it back into a nil
						++nSrcStrAt;
						caCryptChar = 0;
					} else if (caCryptChar == '1')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] - 96;
					} else if (caCryptChar == '2')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] - 38;
					} else if (caCryptChar == '3')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] - 12;
					} else if (caCryptChar == '4')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] - 6;
					} else if (caCryptChar == '5')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] + 26;
					} else if (caCryptChar == '6')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] + 84;
					} else if (caCryptChar == '7')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] + 110;
					} else if (caCryptChar == '8')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] + 104;
					} else if (caCryptChar == '9')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] + 100 + 62;
					} else if (caCryptChar == '@')
					{
						++nSrcStrAt;
						caCryptChar = szSource[nSrcStrAt] + 100 + 56;
					}

					// Now let's de-encrypt
					if (nCryptFunctionVersion >= 10)
						caCryptChar = implDoStuffToChar(
								nCryptFunctionVersion, caCryptChar, nKeyVal);
					else
						caCryptChar = caCryptChar ^ nKeyVal;
					// Lets move onto the next character in the encrypted
					// string
					++nSrcStrAt;

					if (caCryptChar > 255)
					{
						caCryptChar -= 254;
					}

					nWorkVar = caCryptChar;
					nErrorCheck_Count += ((nErrorcheck_Position * nWorkVar)
							+ nWorkVar);
					nErrorCheck_Count = webSafeErrorCheckCounter(nErrorCheck_Count);

					++nErrorcheck_Position; // Basically the character position
											// in the decrypted string
				}

				if (isEncrypt)
				{
					nWorkVar = szSource[nSrcStrAt];
					nErrorCheck_Count += ((nErrorcheck_Position * nWorkVar) + nWorkVar);
					nErrorCheck_Count = webSafeErrorCheckCounter(nErrorCheck_Count);

					++nErrorcheck_Position; // Basically the character position
											// in the decrypted string

					if (nCryptFunctionVersion >= 10)
						caCryptChar = implDoStuffToChar(
								nCryptFunctionVersion, szSource[nSrcStrAt],
								nKeyVal);
					else
						caCryptChar = szSource[nSrcStrAt] ^ nKeyVal;

					++nSrcStrAt;

					// Values above 255 are wrapped back once
					if (caCryptChar > 255)
					{
						caCryptChar -= 254;
					}

					char cNewChar = 0;

					// This is where keys are given new "spellings"...
					if (caCryptChar == 0)
					{
						cNewChar = '0';
						// Zeros are being blocked as well, so zero
						// is treated as a capital Z instead
						caCryptChar = 'Z';
					}
					if (caCryptChar >= 1 && caCryptChar <= 26)
					{
						cNewChar = '1';
						caCryptChar += 96;
					}
					if (caCryptChar >= 27 && caCryptChar <= 52)
					{
						cNewChar = '2';
						caCryptChar += 38;
					}
					if (caCryptChar >= 53 && caCryptChar <= 64)
					{
						cNewChar = '3';
						caCryptChar += 12;
					}
					if (caCryptChar >= 91 && caCryptChar <= 96)
					{
						cNewChar = '4';
						caCryptChar += 6;
					}
					if (caCryptChar >= 123 && caCryptChar <= 148)
					{
						cNewChar = '5';
						caCryptChar -= 26;
					}
					if (caCryptChar >= 149 && caCryptChar <= 174)
					{
						cNewChar = '6';
						caCryptChar -= 84;
					}
					if (caCryptChar >= 175 && caCryptChar <= 200)
					{
						cNewChar = '7';
						caCryptChar -= 110;
					}
					if (caCryptChar >= 201 && caCryptChar <= 226)
					{
						cNewChar = '8';
						caCryptChar -= 104;
					}
					if (caCryptChar >= 227 && caCryptChar <= 252)
					{
						cNewChar = '9';
						caCryptChar -= 100 + 62;
					}
					if (caCryptChar >= 253)
					{
						cNewChar = '@';
						caCryptChar -= 100 + 56;
					}

					if (cNewChar != 0)
					{
						szRetStr[nDestStrAt] = cNewChar;
						nDestStrAt++;
					}
				}

				// Now we finally hit BASICALLY the end of the loop
				szRetStr[nDestStrAt] = (char) caCryptChar;
				nDestStrAt++;
			}

			szRetStr[nDestStrAt] = 0; // Append NULL at end for BYTE teminator
										// (Or safety)

			nErrorCheck_Count = webSafeErrorCheckCounter(nErrorCheck_Count);
			int cErrorCheck_Char = convertErrorCheckChar(nErrorCheck_Count);

			if (isEncrypt)
			{
				szRetStr[nDestStrAt] = (char) cErrorCheck_Char;
				nDestStrAt++;
				szRetStr[nDestStrAt] = 0;
			}

			if (isEncrypt == false && nCryptFunctionVersion >= 2)
			{
				if (cErrorCheck_Char_DeCrypt_In != cErrorCheck_Char)
				{
					throw new RuntimeException("Failed to decrypt data");
				}
			}

			if (isEncrypt)
			{
				szRetStr[nDestStrAt] = (char) nRandNum;
				nDestStrAt++;
				szRetStr[nDestStrAt] = 0;

				if (nCryptFunctionVersion >= 10)
				{
					szRetStr[nDestStrAt] = (char) (97 + nCryptFunctionVersion);
					nDestStrAt++;
					szRetStr[nDestStrAt] = '!';
					nDestStrAt++;
					szRetStr[nDestStrAt] = 0;
				} else
				{
					szRetStr[nDestStrAt] = '@';
					nDestStrAt++;
					szRetStr[nDestStrAt] = 0;
				}
			}

			for (nCount = 0; nCount <= nDestStrAt; nCount++)
				if (szRetStr[nCount] > 256)
					szRetStr[nCount] -= 256;

			final String szRetStr_String = new String(szRetStr, 0, nDestStrAt);

			return szRetStr_String;
		}

		return "";
	}

	private int implDoStuffToChar(int nCryptFunctionVersion, int nNum, int nNumToMod)
	{
		// nCryptFunctionVersion - what type of stuff to do
		// nNum - number from string that we're modding
		// nNumToMod - the key value to combine with

		int nVal = 0;

		switch (nCryptFunctionVersion)
		{
		case 10:
			nVal = implXOR255Nums(nNum, nNumToMod);
			break;
		}

		return (nVal);
	}

	private int implXOR255Nums(int nVal1, int nVal2)
	{
		// ** Values must fall within 0 and 255
		// ** Must be 8 bits or less when in binary form
		if (nVal1 < 0 || nVal1 > 255)
			return (0);
		if (nVal2 < 0 || nVal2 > 255)
			return (0);

		int[] nNum1Binary = new int[10];
		int[] nNum2Binary = new int[10];
		int[] nNumXBinary = new int[10];

		int nAt = 256 / 2;
		int nStrLoc = 0;

		int nValLocal = nVal1;

		while (true)
		{
			if (nValLocal >= nAt)
			{
				nNum1Binary[nStrLoc++] = 1;
				nValLocal -= nAt;
			} else
			{
				nNum1Binary[nStrLoc++] = 0;
			}

			nAt = (int) (nAt / (float) 2);

			if (nAt <= 0)
			{
				break;
			}
		}

		nAt = 256 / 2;
		nStrLoc = 0;

		nValLocal = nVal2;

		while (true)
		{
			if (nValLocal >= nAt)
			{
				nNum2Binary[nStrLoc++] = 1;
				nValLocal -= nAt;
			} else
			{
				nNum2Binary[nStrLoc++] = 0;
			}

			nAt = (int) (nAt / (float) 2);

			if (nAt <= 0)
			{
				break;
			}
		}

		// ** Create an XORed sum of the 2 numbers (In binary form)
		for (int i = 0; i <= 7; ++i)
		{
			if ((nNum1Binary[i] == 0 && nNum2Binary[i] == 0)
					|| (nNum1Binary[i] == 1 && nNum2Binary[i] == 1))
			{
				nNumXBinary[i] = 0;
			} else
			{
				nNumXBinary[i] = 1;
			}
		}

		// ** Get our real integer value
		int nDecVal = 0;
		int nPower = 256 / 2;

		for (int i = 0; i <= 7; ++i)
		{
			if (nNumXBinary[i] == 1)
			{
				nDecVal += nPower;
			}
			nPower /= 2;
		}

		return (nDecVal);

	}

	private int webSafeErrorCheckCounter(int nErrorCheck_Count_In)
	{
		if (nErrorCheck_Count_In > 255)
			while (nErrorCheck_Count_In > 255)
			{
				nErrorCheck_Count_In -= 254;
			}

		return (nErrorCheck_Count_In);
	}
}
