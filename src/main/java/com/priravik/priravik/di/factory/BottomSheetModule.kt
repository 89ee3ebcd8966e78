package com.priravik.priravik.di.factory

import com.priravik.priravik.dialogs.BottomSheetFragment

/**
 * The bottom-sheet module: it only carries the sheet that the panel subcomponents are made for.
 */
class BottomSheetModule(val fragment: BottomSheetFragment)
