package com.dalvavia.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvavia.portal.component.FavListFragment;
import com.dalvavia.portal.component.LilDetailFragment;
import com.dalvavia.portal.component.LiliFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModsTest {

    private MainTechImportActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainTechImportActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return (RecyclerView) fragment.requireView();
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.itemTitleTV)).getText().toString();
    }

    private static void tap(RecyclerView list, int position, int viewId) {
        row(list, position).findViewById(viewId).performClick();
        idle();
    }

    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int likeIcon(RecyclerView list, int position) {
        return shown(row(list, position).findViewById(R.id.likeItemIV));
    }

    private static boolean stored(String res) {
        return MiniAppCl.getInstance().getData().dDao().getByFilename(res) != null;
    }

    private void showTab(int tabId) {
        activity.findViewById(tabId).performClick();
        idle();
    }

    private String[] titles(RecyclerView list) {
        String[] titles = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = title(list, i);
        }
        return titles;
    }

    @Test
    public void modsPageListsEveryModOfPacksJson() throws Exception {
        InputStream in = activity.getAssets().open("packs.json");
        JSONArray mods = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("mods");
        RecyclerView list = list(LiliFragment.class);
        assertEquals(mods.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < mods.length(); i++) {
            assertEquals(mods.getJSONObject(i).getString("title"), title(list, i));
            assertEquals(mods.getJSONObject(i).getString("desc"),
                    ((TextView) row(list, i).findViewById(R.id.itemDescTV)).getText().toString());
            assertNotNull(((ImageView) row(list, i).findViewById(R.id.mainItemIV)).getDrawable());
            assertEquals(R.drawable.unlike, likeIcon(list, i));
        }
    }

    @Test
    public void likeIconStoresTheModAndTappingAgainRemovesIt() {
        RecyclerView list = list(LiliFragment.class);
        tap(list, 0, R.id.likeItemIV);
        assertEquals(R.drawable.like, likeIcon(list, 0));
        assertTrue(stored("stone_castle.mcpack"));

        tap(list, 0, R.id.likeItemIV);
        assertEquals(R.drawable.unlike, likeIcon(list, 0));
        assertFalse(stored("stone_castle.mcpack"));
    }

    @Test
    public void favouritesListExactlyTheLikedModsAndUnlikingOneThereRemovesIt() {
        RecyclerView mods = list(LiliFragment.class);
        tap(mods, 0, R.id.likeItemIV);
        tap(mods, 2, R.id.likeItemIV);
        showTab(R.id.dbFavLL);
        RecyclerView favs = list(FavListFragment.class);
        assertArrayEquals(new String[] {"Stone Castle", "Forest Pets"}, titles(favs));

        tap(favs, 0, R.id.likeItemIV);
        assertArrayEquals(new String[] {"Forest Pets"}, titles(favs));
        assertFalse(stored("stone_castle.mcpack"));
    }

    @Test
    public void afterSwitchingTabsEachPageShowsEachModOnceWithItsLikeState() {
        tap(list(LiliFragment.class), 1, R.id.likeItemIV);
        showTab(R.id.dbFavLL);
        showTab(R.id.mLilLL);
        showTab(R.id.dbFavLL);
        assertArrayEquals(new String[] {"Sky Islands"}, titles(list(FavListFragment.class)));
        showTab(R.id.mLilLL);

        RecyclerView mods = list(LiliFragment.class);
        assertArrayEquals(new String[] {"Stone Castle", "Sky Islands", "Forest Pets"}, titles(mods));
        assertEquals(R.drawable.unlike, likeIcon(mods, 0));
        assertEquals(R.drawable.like, likeIcon(mods, 1));
        // Unliking the reloaded row removes its stored like.
        tap(mods, 1, R.id.likeItemIV);
        assertFalse(stored("sky_islands.mcpack"));
    }

    @Test
    public void tabsAndSwipesTurnThePagerAndSwapTheHighlightedIcons() {
        ViewPager pager = activity.findViewById(R.id.mainViewPager);
        ImageView modIcon = activity.findViewById(R.id.modeIV);
        ImageView favIcon = activity.findViewById(R.id.dbIV);

        showTab(R.id.dbFavLL);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.mod, shown(modIcon));
        assertEquals(R.drawable.fav_click, shown(favIcon));

        showTab(R.id.mLilLL);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.mod_click, shown(modIcon));
        assertEquals(R.drawable.fav, shown(favIcon));

        pager.setCurrentItem(1);
        idle();
        assertEquals(R.drawable.fav_click, shown(favIcon));
    }

    private LilDetailFragment detail() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof LilDetailFragment ? (LilDetailFragment) fragment : null;
    }

    @Test
    public void tappingAModImageFromEitherListOpensItsDetailAndBackReturns() {
        RecyclerView mods = list(LiliFragment.class);
        tap(mods, 1, R.id.mainItemIV);
        View view = detail().requireView();
        assertEquals("Sky Islands", ((TextView) view.findViewById(R.id.importTitleTV)).getText().toString());
        assertEquals("Floating islands to build on, linked by rope bridges.",
                ((TextView) view.findViewById(R.id.importShortTV)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.importSL)).getDrawable());
        activity.onBackPressed();
        idle();
        assertNull(detail());

        tap(mods, 2, R.id.likeItemIV);
        showTab(R.id.dbFavLL);
        tap(list(FavListFragment.class), 0, R.id.mainItemIV);
        assertEquals("Forest Pets",
                ((TextView) detail().requireView().findViewById(R.id.importTitleTV)).getText().toString());
    }

    private Button openDetailOfFirstMod() {
        tap(list(LiliFragment.class), 0, R.id.mainItemIV);
        return detail().requireView().findViewById(R.id.importButton);
    }

    private Intent install(Button button) throws InterruptedException {
        button.performClick();
        return finished(button);
    }

    private Intent finished(Button button) throws InterruptedException {
        for (int i = 0; i < 50 && !button.isEnabled(); i++) {
            Thread.sleep(100);
            idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void installCopiesTheModAndOpensTheGameOrItsStorePage() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Button button = openDetailOfFirstMod();
        assertTrue(button.isEnabled());

        Intent store = install(button);
        assertEquals(activity.getString(R.string.installed_text), button.getText().toString());
        File copy = new File(Environment.getExternalStorageDirectory(), "MiniMod/stone_castle.mcpack");
        assertArrayEquals(activity.getAssets().open("addo/stone_castle.mcpack").readAllBytes(), Files.readAllBytes(copy.toPath()));
        assertEquals("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe", store.getDataString());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(activity.getPackageManager()).installPackage(game);
        Intent open = install(button);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("minecraft://?=import=" + copy.getAbsolutePath(), open.getDataString());
    }

    @Test
    public void whenTheModCannotBeCopiedInstallOpensNothingAndOffersImportAgain() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file stands where the mods folder goes, so the copy cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MiniMod").createNewFile());
        Button button = openDetailOfFirstMod();
        assertNull(install(button));
        assertEquals(activity.getString(R.string.import_text), button.getText().toString());
    }

    @Test
    public void leavingTheDetailDuringInstallStillFinishesIt() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Button button = openDetailOfFirstMod();
        button.performClick();
        activity.onBackPressed();
        idle();
        assertNotNull(finished(button));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MiniMod/stone_castle.mcpack").exists());
    }

    @Test
    public void withoutStoragePermissionInstallWaitsUntilTheUserGrantsIt() {
        Button button = openDetailOfFirstMod();
        assertFalse(button.isEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(button.isEnabled());
    }
}
