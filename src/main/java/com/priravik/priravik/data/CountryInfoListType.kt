/*
 * Gson type token that keeps the generic List<CountryInfo> type for parsing.
 */
package com.priravik.priravik.data

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.CountryInfo

class CountryInfoListType : TypeToken<List<CountryInfo>>()
