package com.talmefen.stressfoot;

/**
 * Gameplay values, preference keys, billing ids and dialog tags shared across the app.
 */
public class ClasseConstantes {

    // *************************************************************************************************
    // Variables de base du gameplay
    // *************************************************************************************************

    // On définit un certain nombre de variables de gameplay de base
    public static final int NOMBRE_VIESMAX_DEFAUT = 5; // NOMBRE_VIESMAX_DEFAUT de vies lorsqu'on rentre dans l'application pour la première fois
    public static final int NOMBRE_VIESMAX_ACHAT = 10; // NOMBRE_VIESMAX_ACHAT de vies maximum (si on paye)
    public static final long DELAISMILLISENTREDEUXVIESDEFAUT = 1200000; // temps entre deux générations de vies, ici : 20 minutes
    public static final long DELAISMILLISENTREDEUXVIESACHAT = 600000; // temps entre deux générations de vies, si on paye, ici : 10 minutes
    public static final int NOMBRE_JOKERS_DEFAUT = 1; // Nombre de jokers au début de l'application
    public static final int NOMBRE_JOKERS_ACHAT = 2; // Nombre de jokers en plus après un achat IN APP PURCHASE

    // Etoiles Bronze, Argent et Or
    public static final int CRITERE_BRONZE = 6;
    public static final int CRITERE_ARGENT = 8;
    public static final int CRITERE_OR = 10;

    // supermenus
    public static final int NOMBRE_TABLEAUX = 9; // Niveaux Normaux
    public static final int NOMBRE_NIVEAUX = 9;
    public static final int NOMBRE_NIVEAUX_DEFI = 8; // Pour les défis on a 8 niveaux
    public static final int NBPALLIERSCHMTQUESTIONS = 3; // 3 paliers de questions
    public static final int NOMBRE_QUESTIONS_PALIER = 8; // Dans le chemin des questions, 8 questions par palier
    public static final int NOMBRE_QUESTIONS_POSEES = 10; // Au total 10 questions posées

    // jeu
    static final long DUREE_NIVEAU = 40000;  // 40 secondes, en millisecondes


    // *************************************************************************************************
    // Cles de préférences sauvegardées
    // *************************************************************************************************
    /** ************************ ---------------- Préférences sauvegardées  ------------------ ************************ */
    public static final String CLE_PREF_MUSIC_ACTIVE = "Musique_Active";
    public static final String CLE_PREF_SON_ACTIF = "Son_Actif";
    public static final String CLE_PREF_NIVEAUREUSSI = "Niveau_Reussi";
    public static final String CLE_PREF_AVANCEMENTDEFI = "Avancement_Defi";
    public static final String CLE_PREF_AVANCEMENTHISTOIRE = "Avancement_Histoire";
    public static final String CLE_PREF_DELAIS_MILIS_ENTRE_DEUX_VIES = "Delais_Millis_Entre_Deux_Vies";
    public static final String CLE_PREF_NOMBRE_VIES_MAX = "Nombre_De_Vies_Max";
    public static final String CLE_PREF_VIES_RESTANTES = "Vies_Restantes";
    public static final String CLE_PREF_TEMPS_MILIS_DERNIERE_VIE = "Temps_Millis_De_La_Derniere_Vie";
    public static final String CLE_PREF_ACHAT_TOUSNIVEAUX = "Achat_Tousniveaux"; // Enregistre si l'utilisateur a payé pour débloquer tous les niveaux
    public static final String CLE_PREF_NOMBRE_JOKERS = "Jokers_Debut"; // enregistre le nombre de jokers

    /** ***************  ------  Clés de _bundles à enregistrer  ------  *************** */
    public static final String CLE_BUNDLE_AVANCEMENT_MUSIQUE = "Avancement_Musique";

    /** ************************ ---------------- Paramètres In App BILLING  ------------------ ************************ */
    static final int RC_REQUEST = 281;
    /**
     * In-app billing looks products up by these strings.
     */
    static final String SKU_UNLOCKALL = "unlockall";
    static final String SKU_UNLOCKCURRENT = "unlockcurrent";
    static final String SKU_MAXLIVES = "maxlives";
    static final String SKU_LIVESRECOVERY = "livesrecovery";
    static final String SKU_JOKER = "joker";
    static final String SKU_REFILL_LIVES = "refill_lives";


    // *************************************************************************************************
    // Les TAGS pour les différentes dialogs appelées dans l'application
    // *************************************************************************************************
    public static final String TAG_DIALOGDEFAITE = "fragment_defaite"; // Dialog apparaissant en cas de défaite
    public static final String TAG_DIALOGVICTOIRE = "fragment_victoire"; // Dialog apparaissant en cas de victoire
    public static final String TAG_DIALOGAIDE = ("fragment_aide_name"); // Dialog apparaissant lors d'un clic sur le bouton Aide
    public static final String TAG_DIALOGMARKET = ("fragment_market"); // Dialog apparaissant lors d'un clic sur le bouton Boutique
    public static final String TAG_DIALOGCHARGEMENTFB = ("fragment_chargementFB");
}
