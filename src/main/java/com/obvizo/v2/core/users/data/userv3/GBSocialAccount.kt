/*
 * Declares a class whose constructor takes a JSONObject and never reads it.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialAccount(o: JSONObject)
