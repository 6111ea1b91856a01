/*
 * Checks the market dialog opened from the main menu, with purchases going through IabHelper,
 * where a SKU counts as paid only after marquerPaye. ouvrir stores the menu and the dialog's view
 * in the fields menu and d, which acheter, miseAJourDesAchats and possede then read, so each test
 * calls ouvrir first. Each test seeds the saved settings, buys by clicking an article's row, and
 * then checks the settings, the lives button and the owned marks. A purchase broadcast makes the
 * app query the inventory again, which shows whether a bought article is applied a second time.
 */
package com.talmefen.stressfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talmefen.stressfoot.util.IabHelper;

import org.junit.Test;

public class DialogFragmentMarketTest extends Lanceur {

    ActivityMenuPrincipal menu;
    View d;

    /**
     * Calling this again replaces both fields with a fresh main menu and dialog, so any view taken
     * earlier from d belongs to the old dialog.
     */
    void ouvrir(int bouton) {
        menu = menuPrincipal();
        toucher(menu, bouton);
        // The dialog must already be attached under its tag; toucher idles the looper so the
        // fragment commit has run by this point.
        d = ((DialogFragmentMarket) menu.getSupportFragmentManager().findFragmentByTag(ClasseConstantes.TAG_DIALOGMARKET)).getView();
    }

    void acheter(String sku, int ligne) {
        // A null SKU leaves the article unpaid, so launchPurchaseFlow reports a failure, which
        // lets a test check that a refused purchase changes nothing.
        if (sku != null) IabHelper.marquerPaye(sku);
        d.findViewById(ligne).performClick();
        attendre();
    }

    void miseAJourDesAchats() {
        // Google Play's purchases-updated action; IabBroadcastReceiver passes any intent it
        // receives on to its listener.
        menu.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        attendre();
    }

    int possede(int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void laBoutiqueMontreSesArticlesEtVendParLaFacturation() {
        // Two starting jokers is expected to show the joker as owned before anything is bought.
        prefs().edit().putInt("Jokers_Debut", 2).putInt("Vies_Restantes", 3).commit();
        ouvrir(R.id.boutonachat);
        // Every row shows the same price, because the inventory query gives a single price to each
        // SKU it was asked about.
        for (int prix : new int[]{R.id.prix_unlockall, R.id.prix_unlockcurrent, R.id.prix_maxlives, R.id.prix_livesrecovery,
                R.id.prix_joker, R.id.prix_refill_lives}) assertEquals("0,99 \u20ac", texte(d, prix));
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_joker_owned));
        for (int id : new int[]{R.id.dialog_market_unlockall_owned, R.id.dialog_market_unlockone_owned, R.id.dialog_market_maxlives_owned,
                R.id.dialog_market_livesrecovery_owned, R.id.dialog_market_add5lives_owned}) assertEquals(View.GONE, possede(id));

        // Buying the maximum-lives article is expected to raise the cap from 5 to 10, show 10 on
        // the menu's lives button, and mark the five-lives refill as owned too.
        acheter("maxlives", R.id.dialog_market_maxlives);
        assertEquals(10, prefs().getInt("Nombre_De_Vies_Max", 5));
        assertEquals("10", texte(vue(menu), R.id.bouton_vies));
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_maxlives_owned));
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_add5lives_owned));

        // The SKU is paid with no click on its row, so only the re-query after the broadcast can
        // apply it; 600000 ms is a ten-minute delay.
        IabHelper.marquerPaye("livesrecovery");
        miseAJourDesAchats();
        assertEquals(600000, prefs().getLong("Delais_Millis_Entre_Deux_Vies", 0));
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_livesrecovery_owned));

        // The reopened dialog still reads this article as owned.
        ouvrir(R.id.bouton_vies);
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_livesrecovery_owned));
    }

    @Test
    public void unAchatSAppliqueUneFoisEtUnArticlePossedeNeFaitRien() {
        prefs().edit().putInt("Niveau_Reussi_00", 2).putInt("Niveau_Reussi_01", 0).putInt("Vies_Restantes", 2).commit();
        ouvrir(R.id.boutonachat);
        // Unpaid, so Jokers_Debut is never written and the read falls back to its default of 1.
        acheter(null, R.id.dialog_market_joker);
        assertEquals(1, prefs().getInt("Jokers_Debut", 1));
        assertEquals(View.GONE, possede(R.id.dialog_market_joker_owned));
        acheter("joker", R.id.dialog_market_joker);
        assertEquals(2, prefs().getInt("Jokers_Debut", 1));
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_joker_owned));
        // performClick returns false when no click listener is attached, so an owned row no longer
        // starts a purchase.
        assertFalse(d.findViewById(R.id.dialog_market_joker).performClick());

        acheter("livesrecovery", R.id.dialog_market_livesrecovery);
        assertEquals(5, prefs().getInt("Vies_Restantes", 0));
        // Lives are lowered and the same paid SKU comes back in the next query; the lives button
        // still showing 1 proves that the purchase is applied only once.
        prefs().edit().putInt("Vies_Restantes", 1).commit();
        miseAJourDesAchats();
        assertEquals("1", texte(vue(menu), R.id.bouton_vies));

        acheter("unlockall", R.id.dialog_market_unlockall);
        // The key is built by string concatenation from left to right, so i = 10 gives
        // "Niveau_Reussi_11" and i = 80 gives "Niveau_Reussi_88"; every one of the 81 levels must
        // be unlocked.
        for (int i = 0; i < 81; i++) assertTrue(prefs().getInt("Niveau_Reussi_" + i / 9 + i % 9, -1) >= 0);
        // Unlocking keeps a better score that was already saved.
        assertEquals(2, prefs().getInt("Niveau_Reussi_00", -1));
        assertEquals(0, ActivityMenuPrincipal.niveauReussi[8][8]);
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_unlockall_owned));
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_unlockone_owned));
    }

    @Test
    public void lesConsommablesSontConsommes() {
        prefs().edit().putInt("Vies_Restantes", 2).commit();
        ouvrir(R.id.boutonachat);
        // With no level settings saved, unlocking the current level writes 0 for level 01.
        acheter("unlockcurrent", R.id.dialog_market_unlockone);
        assertEquals(0, prefs().getInt("Niveau_Reussi_01", -1));
        assertEquals(0, ActivityMenuPrincipal.niveauReussi[0][1]);
        acheter("refill_lives", R.id.dialog_market_add5lives);
        assertEquals("5", texte(vue(menu), R.id.bouton_vies));
        assertEquals(View.VISIBLE, possede(R.id.dialog_market_add5lives_owned));

        // consumeAsync removed both consumables from the paid set, so the new query finds neither:
        // level 02 stays unwritten, lives stay at 2, and the refill loses its owned mark.
        prefs().edit().putInt("Vies_Restantes", 2).commit();
        miseAJourDesAchats();
        assertEquals(-1, prefs().getInt("Niveau_Reussi_02", -1));
        assertEquals("2", texte(vue(menu), R.id.bouton_vies));
        assertEquals(View.GONE, possede(R.id.dialog_market_add5lives_owned));
    }
}
