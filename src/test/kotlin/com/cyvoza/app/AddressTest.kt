/*
 * Drives the address screens opened from the my page against a stubbed server, checking what the
 * screens show and the form fields the server received. MyEntries holds the helpers the tests
 * share: opening the my tab, gathering visible texts depth first, laying a list out so its rows
 * exist, collecting views of one class and confirming a choice in the area picker. Each test
 * starts with noAreas, then logs in and opens the main activity, and openAddresses must run before
 * top() because it sets main. Requests are read back by path, mostly with single(), so a missing
 * or repeated request fails the test.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.AddEditAddressFragment
import com.cyvoza.app.ui.activity.AddressManageFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.CommonMyFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.utils.Utils
import com.lzy.okgo.OkGo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** What the tests of the my page's screens share: the my page, taps, a screen's texts, a list's rows. */
object MyEntries {
    /** Opens the "my" tab (position 4 of the bottom bar) of a logged-in member; returns its view. */
    fun open(main: MainActivity): View {
        // The fifth child of the bottom bar is tapped first; the !! calls then throw if the my
        // fragment or its view does not exist.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4))
        return (main.topFragment as MainFragment).findFragment(CommonMyFragment::class.java)!!.view!!
    }


    /** The texts a view shows, in layout order. */
    fun texts(view: View): List<String> = when {
        // Visibility is checked first, so an INVISIBLE or GONE view drops out with all its
        // children. Blank texts are skipped, and an EditText is a TextView, so typed values are
        // included.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Lays a list out so that its rows exist, and returns the row at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        // Measuring exactly 1080 by 4000 pixels and laying out makes the list bind a holder for
        // each row that fits. A position outside that height has no holder, so the !! throws. Each
        // call lays the list out again, so rows show data that changed since the last call.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the area picker of [form] (its ll_address row) and confirms the given column positions. */
    fun pickArea(form: View, vararg positions: Int) {
        // The tap opens the picker, which is taken as the latest dialog. The i-th NumberPicker in
        // layout order gets positions[i], so passing fewer positions than there are columns
        // throws. single() needs exactly one confirm text.
        tap(form.findViewById(R.id.ll_address))
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        all<NumberPicker>(picker).forEachIndexed { i, column -> column.value = positions[i] }
        tap(all<TextView>(picker).single { it.text == "确定" })
    }

    /** All views of a kind under [view]. */
    inline fun <reified T : View> all(view: View): List<T> = all(view, T::class.java)

    /**
     * A view of the wanted class is returned without looking inside it, even if it is a ViewGroup.
     * Unlike texts, visibility is ignored.
     */
    fun <T : View> all(view: View, kind: Class<T>): List<T> = when {
        kind.isInstance(view) -> listOf(kind.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), kind) }
        else -> emptyList()
    }
}

/** Addresses from the my page: list, add, edit, delete, area picker, labels. */
class AddressTest : AppTest() {

    /**
     * Set by openAddresses; reading it earlier throws.
     */
    private lateinit var main: MainActivity

    /** A fresh process: no area tree in memory or in the request cache. */
    @Before
    fun noAreas() {
        // Both the in-memory area tree and the request cache are emptied, so the /area/queryArea
        // requests a test counts come only from its own screens.
        Global.sAreainfos = null
        OkGo.getInstance().cache.clear()
    }

    private fun top() = (main.topFragment as android.support.v4.app.Fragment).view!!

    private fun openAddresses(): View {
        login()
        main = openMain()
        tap(MyEntries.open(main).findViewById(R.id.ll_address))
        assertTrue(main.topFragment is AddressManageFragment)
        return top()
    }

    private fun rows(screen: View) = screen.findViewById<RecyclerView>(R.id.rc_address_list)

    private fun openNewAddress(): View {
        tap(openAddresses().findViewById(R.id.tv_add_address))
        assertTrue(main.topFragment is AddEditAddressFragment)
        return top()
    }

    private fun type(form: View, id: Int, text: String) = form.findViewById<EditText>(id).setText(text)

    /**
     * single() fails unless exactly one save request went out; form maps each posted field to its
     * string value.
     */
    private fun saved() = Shop.server.received("/cyvoza/address/saveAddress").single().form

    @Test
    fun myPageListsTheAddressesAndSavesANewOneWithAreaAndLabel() {
        val list = openAddresses()
        // Row 0 is the default address and shows 默认. Row 1's default mark is INVISIBLE, which
        // keeps its space but is left out by texts. The area parts are joined by no-break spaces.
        assertEquals(2, rows(list).adapter!!.itemCount)
        assertEquals(listOf("林小明", "13800138000", "默认", "广东省\u00a0深圳市\u00a0福田区\u00a0福华路88号中心大厦1201"),
                MyEntries.texts(MyEntries.row(rows(list), 0)))
        assertEquals(View.INVISIBLE, MyEntries.row(rows(list), 1).findViewById<View>(R.id.tv_default).visibility)

        tap(list.findViewById(R.id.tv_add_address))
        val form = top()
        assertTrue(MyEntries.texts(form).contains("新建地址"))
        assertEquals(View.GONE, form.findViewById<View>(R.id.tv_delete_address).visibility)
        val labels = form.findViewById<RecyclerView>(R.id.rv_label)
        // The label list has a trailing + row after the two labels; the last test taps it to add a
        // label.
        assertEquals(listOf("家", "公司", "+"), (0..2).map { MyEntries.texts(MyEntries.row(labels, it)).single() })

        type(form, R.id.et_username, "赵敏")
        type(form, R.id.et_userphone, "13600136000")
        // Column positions 0, 1 and 1 of the stubbed area tree give the three names checked next.
        MyEntries.pickArea(form, 0, 1, 1)
        assertEquals("广东省\u00a0深圳市\u00a0福田区", form.findViewById<TextView>(R.id.tv_address).text.toString())
        type(form, R.id.et_address_info, "深南大道1001号")
        // Tapping the second label row picks the label that is posted as labelId 2.
        tap(MyEntries.row(labels, 1))
        tap(form.findViewById(R.id.tv_save))

        // A new address posts no addressId, and defaults is false because the default switch was
        // not touched.
        assertEquals(mapOf("labelId" to "2", "realName" to "赵敏", "phone" to "13600136000", "province" to "广东省",
                "city" to "深圳市", "district" to "福田区", "address" to "深南大道1001号", "defaults" to "false"), saved())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // back on the list, which is loaded again
        assertTrue(main.topFragment is AddressManageFragment)
        // One list request when the screen opened and one more after the save.
        assertEquals(2, Shop.server.received("/cyvoza/address/queryAddressAll").size)
    }

    @Test
    fun editingShowsTheAddressSavesItUnderItsIdAndDeletesIt() {
        val list = openAddresses()
        // The edit icon on row 0 loads that address's detail by its id, 11, and fills the form
        // with it.
        tap(MyEntries.row(rows(list), 0).findViewById(R.id.iv_update))
        var form = top()
        assertEquals("11", Shop.server.received("/cyvoza/address/queryAddressDetail").single().form["addressId"])
        assertTrue(MyEntries.texts(form).containsAll(listOf("编辑地址", "林小明", "13800138000", "广东省\u00a0深圳市\u00a0福田区",
                "福华路88号中心大厦1201", "删除地址")))
        type(form, R.id.et_userphone, "13700137000")
        tap(form.findViewById(R.id.tv_save))
        // the loaded label and default switch go out again with the address id
        assertEquals(mapOf("addressId" to "11", "labelId" to "2", "realName" to "林小明", "phone" to "13700137000",
                "province" to "广东省", "city" to "深圳市", "district" to "福田区", "address" to "福华路88号中心大厦1201",
                "defaults" to "true"), saved())

        // After the save the list is on top again. Row 1 is then edited and deleted, which posts
        // its id 12 as ids.
        tap(MyEntries.row(rows(top()), 1).findViewById(R.id.iv_update))
        form = top()
        tap(form.findViewById(R.id.tv_delete_address))
        assertEquals("12", Shop.server.received("/cyvoza/address/deleteAddress").single().form["ids"])
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment is AddressManageFragment)
        // Three list loads: on opening, after the save and after the delete.
        assertEquals(3, Shop.server.received("/cyvoza/address/queryAddressAll").size)
    }

    @Test
    fun editingWithoutTheLabelsStillLoadsTheAddressAndSavesItUnderItsId() {
        // The label request fails with null data. The form still shows the address, and the save
        // still carries addressId 11.
        Shop.server.answer("/cyvoza/address/queryAddressLabel", """{"success":false,"code":"500","msg":"","data":null}""")
        val list = openAddresses()
        tap(MyEntries.row(rows(list), 0).findViewById(R.id.iv_update))
        assertTrue(MyEntries.texts(top()).contains("福华路88号中心大厦1201"))
        tap(top().findViewById(R.id.tv_save))
        assertEquals("11", saved()["addressId"])
    }

    @Test
    fun saveChecksEachFieldBeforeSending() {
        val form = openNewAddress()
        val save = form.findViewById<View>(R.id.tv_save)
        tap(save)
        assertEquals("请输入收件人姓名", ShadowToast.getTextOfLatestToast())
        type(form, R.id.et_username, "赵敏")
        tap(save)
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())
        type(form, R.id.et_userphone, "13600136000")
        tap(save)
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast())
        MyEntries.pickArea(form, 1, 0, 0)
        tap(save)
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast())
        type(form, R.id.et_address_info, "3号楼")
        tap(save)
        assertEquals("请输入至少5个字的详细地址", ShadowToast.getTextOfLatestToast())
        assertTrue(Shop.server.received("/cyvoza/address/saveAddress").isEmpty())
    }

    @Test
    fun areaPickerWaitsForTheAreaTree() {
        // With the area request failing, tapping the area row shows a wait toast and no picker. By
        // then two area requests have been sent, and the latest dialog holds no NumberPicker.
        Shop.server.answer("/area/queryArea", """{"success":false,"code":"500","msg":"服务繁忙"}""")
        val form = openNewAddress()
        tap(form.findViewById(R.id.ll_address))
        assertTrue(ShadowToast.showedToast("正在加载省市区信息，请稍后重试"))
        assertEquals(2, Shop.server.received("/area/queryArea").size)
        assertTrue(MyEntries.all<NumberPicker>(ShadowDialog.getLatestDialog().window!!.decorView).isEmpty())
    }

    @Test
    fun areaChoiceKeepsOnlyTheLevelsAnAreaHas() {
        // The first province has no cities, and the second has one city with no districts, so the
        // missing levels stay empty.
        Shop.server.answer("/area/queryArea", """{"success":true,"code":"200","msg":"","data":[
            {"areaCode":"710000","value":"台湾省","children":[]},
            {"areaCode":"810000","value":"香港特别行政区","children":[{"areaCode":"810100","value":"香港岛","children":[]}]}]}""")
        val form = openNewAddress()
        MyEntries.pickArea(form, 0, 0, 0)
        // An empty city and an empty district still add their separators, so the name is followed
        // by two no-break spaces.
        assertEquals("台湾省\u00a0\u00a0", form.findViewById<TextView>(R.id.tv_address).text.toString())
        MyEntries.pickArea(form, 1, 0, 0)
        type(form, R.id.et_username, "赵敏")
        type(form, R.id.et_userphone, "13600136000")
        type(form, R.id.et_address_info, "皇后大道中99号")
        tap(form.findViewById(R.id.tv_save))
        val sent = saved()
        // The missing district is posted as an empty string. No label was tapped, so labelId is
        // absent.
        assertEquals(listOf("香港特别行政区", "香港岛", ""), listOf(sent["province"], sent["city"], sent["district"]))
        assertFalse(sent.containsKey("labelId"))
    }

    @Test
    fun plusLabelAddsALabelAndReloadsTheLabels() {
        val form = openNewAddress()
        // Row 2 is the + row. It opens a name dialog whose confirm posts the name and loads the
        // labels again, which makes two label requests in all.
        tap(MyEntries.row(form.findViewById(R.id.rv_label), 2))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_name_dialog_content).setText("学校")
        tap(dialog.findViewById(R.id.edit_name_dialog_yes))
        assertEquals("学校", Shop.server.received("/cyvoza/address/saveAddressLabel").single().form["labelName"])
        assertEquals(2, Shop.server.received("/cyvoza/address/queryAddressLabel").size)
    }
}
