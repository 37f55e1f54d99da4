/*
 * Names the classic V3 module and gives its bridge class, as a string, to the generic base module
 * manager typed to IClassicV3ModuleInterface.
 */
package com.obvizo.v2.modules.classicV3

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

object GBClassicV3ModuleManager : AbsBaseModuleManager<IClassicV3ModuleInterface>() {

   override fun getModuleName(): String = "GBClassicV3ModuleManager"
   override fun getBridgeClassName(): String = "com.obvizo.v2.classicV3.module.GBClassicV3ModuleBridge"
}
