package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.IconButtonKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import com.dallenix.arianmilanapp.data.model.faravari.FaravariListDto
import com.dallenix.arianmilanapp.ui.base.BaseInfoCardKt
import kotlin.jvm.internal.Lambda
import unnamed.ComposeUtilsKt

/**
 * Body of the info card. It lays out a header row of dialog buttons and then rows of order fields,
 * with each field shown as "N/A" when it is null. The five MutableState flags belong to the
 * caller; this class only hands them to click handlers and never reads them.
 */
internal class InfoCardContentLambda
    (private val item: FaravariListDto, private val showRCodeInDialog: MutableState<Boolean>, private val showRCodeOutDialog: MutableState<Boolean>, private val showPDDialog: MutableState<Boolean>, private val showDialog: MutableState<Boolean>, private val showPdfTableDialog: MutableState<Boolean>
) : Lambda<Unit>(3), Function3<ColumnScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(columnScope: ColumnScope, composer: Composer, n: Int) {
        // Skip the whole content when nothing changed and the composer allows skipping
        if ((n and 0x51) == 16 && composer.A()) {
            composer.e()
        } else {
            val verticalAlignment: BiasAlignment.Vertical = Alignment.Companion.k
            val companion: Modifier.Companion = Modifier.Companion.h
            val fullWidth: Modifier = SizeKt.c(companion, 1.0f)
            val smallSize = 24f
            // The header row fills the width at a fixed 24 height and is shifted up by 20. It
            // therefore overlaps the area above the card instead of adding space.
            val offsetModifier: Modifier = OffsetKt.b(SizeKt.e(fullWidth, smallSize), 0.0f, -20f, 1)
            val mutableState5: MutableState<Boolean> = this.showRCodeInDialog
            val mutableState6: MutableState<Boolean> = this.showRCodeOutDialog
            val pdDialogState: MutableState<Boolean> = this.showPDDialog
            val mutableState7: MutableState<Boolean> = this.showDialog
            val mutableState8: MutableState<Boolean> = this.showPdfTableDialog
            val horizontal: Arrangement.Horizontal = Arrangement.a
            // Header row. Its weights sum to 1.0: 0.4 for the in/out button group, 0.2 for the
            // spacer and 0.4 for the three small buttons.
            val rowMeasurePolicy: RowMeasurePolicy = RowKt.a(horizontal, verticalAlignment, composer, 48)
            val n2: Int = composer.B()
            val persistentCompositionLocalMap: PersistentCompositionLocalMap = composer.q()
            val modifier: Modifier = ComposedModifierKt.d(composer, offsetModifier)
            val factory = ComposeUiNode.Companion.b
            // Every node below repeats this open/populate/close sequence. If the applier check
            // fails, emission stops with an exception before any node is created.
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            // A node is created with the factory only while inserting. On recomposition the
            // existing node is reused instead.
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.g
            // The measure policy, then the locals, then the key hash, then the modifier are
            // applied to each node in this order. Each node's block follows the same sequence.
            Updater.b(composer, rowMeasurePolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.Companion.f
            Updater.b(composer, persistentCompositionLocalMap, setLocals)
            val setKeyHash = ComposeUiNode.Companion.j
            // The keyed content is reapplied only on insertion or when the stored key differs from
            // n2. This keeps an unchanged node from being rewritten on every pass.
            if (composer.p() || composer.h() != n2) {
                ComposeUtilsKt.applyKeyedContent(n2, composer, n2, setKeyHash)
            }
            val setModifier = ComposeUiNode.Companion.d
            Updater.b(composer, modifier, setModifier)
            val rowScopeInstance: RowScopeInstance = RowScopeInstance.a
            // The two large buttons are separated by a gap of 2 and share the 0.4 weight of their
            // group.
            val spacedBy: Arrangement.SpacedAligned = Arrangement.g(2f)
            // With fill set to true, the group takes its whole 0.4 share even if its content is
            // smaller.
            val a2: Modifier = rowScopeInstance.a(companion, 0.4f, true)
            val rowMeasurePolicy2: RowMeasurePolicy = RowKt.a(spacedBy, verticalAlignment, composer, 54)
            val n3: Int = composer.B()
            val persistentCompositionLocalMap2: PersistentCompositionLocalMap = composer.q()
            val modifier2: Modifier = ComposedModifierKt.d(composer, a2)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, rowMeasurePolicy2, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap2, setLocals)
            if (composer.p() || composer.h() != n3) {
                ComposeUtilsKt.applyKeyedContent(n3, composer, n3, setKeyHash)
            }
            Updater.b(composer, modifier2, setModifier)
            // Click handlers are remembered and rebuilt only when their state changes
            val changed: Boolean = composer.H(mutableState5)
            // The remembered slot value is compared with the composer's empty marker. This catches
            // the first composition, when nothing has been stored yet.
            var element: Any? = composer.h()
            val empty = Composer.Companion.a
            // A new handler is built on first use or when the state object passed in changes
            // identity. Otherwise the stored handler is reused, so the button receives a stable
            // callback.
            if (changed || element == empty) {
                element = InfoCardRCodeInLambda(mutableState5)
                composer.y(element)
            }
            val largeSize = 128f
            val singletons = `ComposableSingletons$FaravariActivityKt`.INSTANCE
            // Both large buttons have a nominal size of 128 but take weight 1.0 each, so they
            // split the group's width evenly. The trailing 196608 and 28 are the same constants
            // passed on every button call.
            IconButtonKt.a(element as Function0<Unit>, rowScopeInstance.a(SizeKt.m(companion, largeSize), 1.0f, true), false, null, null, singletons.`getLambda_4$app_release`(), composer, 196608, 28)
            val changed2: Boolean = composer.H(mutableState6)
            var element2: Any? = composer.h()
            if (changed2 || element2 == empty) {
                element2 = InfoCardRCodeOutLambda(mutableState6)
                composer.y(element2)
            }
            // This button uses the same layout as the first one, with its own handler and its own
            // icon content.
            IconButtonKt.a(element2 as Function0<Unit>, rowScopeInstance.a(SizeKt.m(companion, largeSize), 1.0f, true), false, null, null, singletons.`getLambda_5$app_release`(), composer, 196608, 28)
            // Closes the two-button group. It must match the group opened above, or later nodes
            // would nest inside it.
            composer.F()
            // This spacer holds the 0.2 middle share so the two button groups stay apart.
            SpacerKt.a(composer, rowScopeInstance.a(companion, 0.2f, true))
            // A leading padding of 8 is applied to the right-hand group, which holds the 0.4
            // share.
            val paddedModifier: Modifier = PaddingKt.j(rowScopeInstance.a(companion, 0.4f, true), 8f, 0.0f, 0.0f, 0.0f, 14)
            val verticalAlignment2: BiasAlignment.Vertical = Alignment.Companion.j
            // Unlike the header row, this group uses the second vertical alignment and no spacing.
            val rowMeasurePolicy3: RowMeasurePolicy = RowKt.a(horizontal, verticalAlignment2, composer, 0)
            val n4: Int = composer.B()
            val persistentCompositionLocalMap3: PersistentCompositionLocalMap = composer.q()
            val modifier3: Modifier = ComposedModifierKt.d(composer, paddedModifier)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, rowMeasurePolicy3, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap3, setLocals)
            if (composer.p() || composer.h() != n4) {
                ComposeUtilsKt.applyKeyedContent(n4, composer, n4, setKeyHash)
            }
            Updater.b(composer, modifier3, setModifier)
            val changed3: Boolean = composer.H(pdDialogState)
            var element3: Any? = composer.h()
            if (changed3 || element3 == empty) {
                element3 = InfoCardOpenPDLambda(pdDialogState)
                composer.y(element3)
            }
            // The three small buttons are 24 each with weight 0.3. Together they take 0.9 of the
            // group, and with fill true each stretches to its share.
            IconButtonKt.a(element3 as Function0<Unit>, rowScopeInstance.a(SizeKt.m(companion, smallSize), 0.3f, true), false, null, null, singletons.`getLambda_6$app_release`(), composer, 196608, 28)
            val changed4: Boolean = composer.H(mutableState7)
            var element4: Any? = composer.h()
            if (changed4 || element4 == empty) {
                element4 = InfoCardOpenDialogLambda(mutableState7)
                composer.y(element4)
            }
            IconButtonKt.a(element4 as Function0<Unit>, rowScopeInstance.a(SizeKt.m(companion, smallSize), 0.3f, true), false, null, null, singletons.`getLambda_7$app_release`(), composer, 196608, 28)
            val changed5: Boolean = composer.H(mutableState8)
            var element5: Any? = composer.h()
            if (changed5 || element5 == empty) {
                element5 = InfoCardOpenPdfTableLambda(mutableState8)
                composer.y(element5)
            }
            IconButtonKt.a(element5 as Function0<Unit>, rowScopeInstance.a(SizeKt.m(companion, smallSize), 0.3f, true), false, null, null, singletons.`getLambda_8$app_release`(), composer, 196608, 28)
            // The first close ends the small-button group and the second ends the header row.
            // Their order mirrors the order in which the groups were opened.
            composer.F()
            composer.F()
            val horizontal2: Arrangement.Horizontal = Arrangement.g
            // The first content row fills the full width with the second horizontal arrangement.
            // It holds the code field alone.
            val rowMeasurePolicy4: RowMeasurePolicy = RowKt.a(horizontal2, verticalAlignment, composer, 54)
            val n5: Int = composer.B()
            val persistentCompositionLocalMap4: PersistentCompositionLocalMap = composer.q()
            val modifier4: Modifier = ComposedModifierKt.d(composer, SizeKt.c(companion, 1.0f))
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, rowMeasurePolicy4, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap4, setLocals)
            if (composer.p() || composer.h() != n5) {
                ComposeUtilsKt.applyKeyedContent(n5, composer, n5, setKeyHash)
            }
            Updater.b(composer, modifier4, setModifier)
            // A null code is shown as "N/A" instead of leaving the row blank.
            val value5: String = this.item.scode ?: "N/A"
            BaseInfoCardKt.InfoRow("\u06a9\u062f \u0633\u0641\u0627\u0631\u0634:", value5, null, composer, 6, 4)
            // The code row is closed before the title row is emitted. As a result, the title sits
            // directly in the card's column and not in a row.
            composer.F()
            val value6: String = this.item.title ?: "N/A"
            BaseInfoCardKt.InfoRow("\u0639\u0646\u0648\u0627\u0646 \u0633\u0641\u0627\u0631\u0634:", value6, null, composer, 6, 4)
            // This row and the three after it each hold two columns, each taking a 0.5 weight with
            // fill set to true. The two fields therefore split the width evenly.
            val rowMeasurePolicy5: RowMeasurePolicy = RowKt.a(horizontal, verticalAlignment2, composer, 0)
            val n6: Int = composer.B()
            val persistentCompositionLocalMap5: PersistentCompositionLocalMap = composer.q()
            val modifier5: Modifier = ComposedModifierKt.d(composer, companion)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, rowMeasurePolicy5, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap5, setLocals)
            if (composer.p() || composer.h() != n6) {
                ComposeUtilsKt.applyKeyedContent(n6, composer, n6, setKeyHash)
            }
            Updater.b(composer, modifier5, setModifier)
            val a3: Modifier = rowScopeInstance.a(companion, 0.5f, true)
            val top: Arrangement.Vertical = Arrangement.c
            val horizontalAlignment2: BiasAlignment.Horizontal = Alignment.Companion.m
            val columnMeasurePolicy: ColumnMeasurePolicy = ColumnKt.a(top, horizontalAlignment2, composer, 0)
            val n7: Int = composer.B()
            val persistentCompositionLocalMap6: PersistentCompositionLocalMap = composer.q()
            val v4: Modifier = ComposedModifierKt.d(composer, a3)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, columnMeasurePolicy, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap6, setLocals)
            if (composer.p() || composer.h() != n7) {
                ComposeUtilsKt.applyKeyedContent(n7, composer, n7, setKeyHash)
            }
            Updater.b(composer, v4, setModifier)
            // A numeric weight is turned into text only when present. If it is null, "N/A" is
            // shown.
            BaseInfoCardKt.InfoRow("\u0648\u0632\u0646 \u0648\u0631\u0648\u062f\u06cc:", this.item.sumWeightIN?.toString() ?: "N/A", null, composer, 6, 4)
            composer.F()
            val a4: Modifier = rowScopeInstance.a(companion, 0.5f, true)
            val columnMeasurePolicy2: ColumnMeasurePolicy = ColumnKt.a(top, horizontalAlignment2, composer, 0)
            val n8: Int = composer.B()
            val persistentCompositionLocalMap7: PersistentCompositionLocalMap = composer.q()
            val v5: Modifier = ComposedModifierKt.d(composer, a4)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, columnMeasurePolicy2, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap7, setLocals)
            if (composer.p() || composer.h() != n8) {
                ComposeUtilsKt.applyKeyedContent(n8, composer, n8, setKeyHash)
            }
            Updater.b(composer, v5, setModifier)
            BaseInfoCardKt.InfoRow("\u0648\u0632\u0646 \u062e\u0631\u0648\u062c\u06cc:", this.item.sumWeightOUT?.toString() ?: "N/A", null, composer, 6, 4)
            // Closes the right column and then the row, which ends the weight pair.
            composer.F()
            composer.F()
            val rowMeasurePolicy6: RowMeasurePolicy = RowKt.a(horizontal, verticalAlignment2, composer, 0)
            val n9: Int = composer.B()
            val persistentCompositionLocalMap8: PersistentCompositionLocalMap = composer.q()
            val modifier6: Modifier = ComposedModifierKt.d(composer, companion)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, rowMeasurePolicy6, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap8, setLocals)
            if (composer.p() || composer.h() != n9) {
                ComposeUtilsKt.applyKeyedContent(n9, composer, n9, setKeyHash)
            }
            Updater.b(composer, modifier6, setModifier)
            val a5: Modifier = rowScopeInstance.a(companion, 0.5f, true)
            val columnMeasurePolicy3: ColumnMeasurePolicy = ColumnKt.a(top, horizontalAlignment2, composer, 0)
            val n10: Int = composer.B()
            val persistentCompositionLocalMap9: PersistentCompositionLocalMap = composer.q()
            val v6: Modifier = ComposedModifierKt.d(composer, a5)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, columnMeasurePolicy3, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap9, setLocals)
            if (composer.p() || composer.h() != n10) {
                ComposeUtilsKt.applyKeyedContent(n10, composer, n10, setKeyHash)
            }
            Updater.b(composer, v6, setModifier)
            // The start date string is shown as it is, with "N/A" as the fallback.
            BaseInfoCardKt.InfoRow("\u062a\u0627\u0631\u06cc\u062e \u0634\u0631\u0648\u0639:", this.item.startDate ?: "N/A", null, composer, 6, 4)
            composer.F()
            val a6: Modifier = rowScopeInstance.a(companion, 0.5f, true)
            val columnMeasurePolicy4: ColumnMeasurePolicy = ColumnKt.a(top, horizontalAlignment2, composer, 0)
            val n11: Int = composer.B()
            val persistentCompositionLocalMap10: PersistentCompositionLocalMap = composer.q()
            val v7: Modifier = ComposedModifierKt.d(composer, a6)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, columnMeasurePolicy4, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap10, setLocals)
            if (composer.p() || composer.h() != n11) {
                ComposeUtilsKt.applyKeyedContent(n11, composer, n11, setKeyHash)
            }
            Updater.b(composer, v7, setModifier)
            // The end date uses the same pattern as the start date.
            BaseInfoCardKt.InfoRow("\u062a\u0627\u0631\u06cc\u062e \u067e\u0627\u06cc\u0627\u0646:", this.item.endDate ?: "N/A", null, composer, 6, 4)
            composer.F()
            composer.F()
            val rowMeasurePolicy7: RowMeasurePolicy = RowKt.a(horizontal, verticalAlignment2, composer, 0)
            val n12: Int = composer.B()
            val persistentCompositionLocalMap11: PersistentCompositionLocalMap = composer.q()
            val modifier7: Modifier = ComposedModifierKt.d(composer, companion)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, rowMeasurePolicy7, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap11, setLocals)
            if (composer.p() || composer.h() != n12) {
                ComposeUtilsKt.applyKeyedContent(n12, composer, n12, setKeyHash)
            }
            Updater.b(composer, modifier7, setModifier)
            val a7: Modifier = rowScopeInstance.a(companion, 0.5f, true)
            val columnMeasurePolicy5: ColumnMeasurePolicy = ColumnKt.a(top, horizontalAlignment2, composer, 0)
            val n13: Int = composer.B()
            val persistentCompositionLocalMap12: PersistentCompositionLocalMap = composer.q()
            val v8: Modifier = ComposedModifierKt.d(composer, a7)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, columnMeasurePolicy5, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap12, setLocals)
            if (composer.p() || composer.h() != n13) {
                ComposeUtilsKt.applyKeyedContent(n13, composer, n13, setKeyHash)
            }
            Updater.b(composer, v8, setModifier)
            // The value is wrapped in U+2066 LEFT-TO-RIGHT ISOLATE and U+2069 POP DIRECTIONAL
            // ISOLATE. This keeps a signed number from being reordered inside the right-to-left
            // label. Unlike the other fields, there is no "N/A" fallback here.
            BaseInfoCardKt.InfoRow("\u0627\u062e\u062a\u0644\u0627\u0641 \u0648\u0632\u0646:", "\u2066" + this.item.diffWeight + "\u2069", null, composer, 6, 4)
            composer.F()
            val a8: Modifier = rowScopeInstance.a(companion, 0.5f, true)
            val columnMeasurePolicy6: ColumnMeasurePolicy = ColumnKt.a(top, horizontalAlignment2, composer, 0)
            val n14: Int = composer.B()
            val persistentCompositionLocalMap13: PersistentCompositionLocalMap = composer.q()
            val v9: Modifier = ComposedModifierKt.d(composer, a8)
            if (composer.G() !is Applier<*>) {
                ComposablesKt.a()
                throw NullPointerException()
            }
            composer.z()
            if (composer.p()) {
                composer.J(factory)
            } else {
                composer.r()
            }
            Updater.b(composer, columnMeasurePolicy6, setMeasurePolicy)
            Updater.b(composer, persistentCompositionLocalMap13, setLocals)
            if (composer.p() || composer.h() != n14) {
                ComposeUtilsKt.applyKeyedContent(n14, composer, n14, setKeyHash)
            }
            Updater.b(composer, v9, setModifier)
            // The second difference value uses the same directional isolates as the first.
            BaseInfoCardKt.InfoRow("\u0627\u062e\u062a\u0644\u0627\u0641 \u0639\u06cc\u0627\u0631:", "\u2066" + this.item.diffAyar + "\u2069", null, composer, 6, 4)
            // The last two closes end the final column and its row. They leave the composer at the
            // depth it had on entry.
            composer.F()
            composer.F()
        }
    }
}
