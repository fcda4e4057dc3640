/*
 * Holds a rendez-vous repetition as plain properties: a type, an end rule with an occurrence count
 * or an end date, and five cron-like text fields. setProp and getProp send the five field
 * properties through getChamp to the valeurs array and the others to their own fields; the text
 * getters expose the raw strings. parseValues then turns each non-empty field into a sorted set of
 * integers checked against that field's bounds. The sets are stored in a RepetitionValues, keyed
 * by field index plus one.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.RepetitionValues;

import java.text.ParseException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Répétition d'un rendez-vous.
 * Type 0 quotidien, 1 hebdomadaire, 2 mensuel, 3 annuel, 4 personnalisé : la répétition est alors décrite, comme une
 * table cron, par les minutes, heures, jours du mois, jours de la semaine (1 = lundi) et mois où elle a lieu.
 * Chacune de ces valeurs est vide, "*" (toutes), "*&#47;n" (toutes les n) ou une liste de valeurs et d'intervalles "a-b".
 * Fin : 0 aucune, 1 après un nombre d'occurrences, 2 à une date.
 */
public class WDRepetition extends WDObjet {
    /**
     * Inclusive minimum and maximum per field, in valeurs order: minutes, hours, days of month,
     * months, days of week.
     */
    private static final int[][] BORNES = {{0, 59}, {0, 23}, {1, 31}, {1, 12}, {1, 7}};

    private int type = 0;
    /**
     * The array itself never changes and setProp overwrites its slots; an empty slot means the
     * field is not set.
     */
    private final String[] valeurs = {"", "", "", "", ""};
    private int typeFin = 0;
    private int occurrences = 0;
    private WDDateHeure dateFin = new WDDateHeure();

    public WDRepetition() {
        super();
    }

    // Indice dans valeurs du champ de la propriété (le champ RepetitionValues vaut indice + 1), -1 sinon
    private static int getChamp(EWDPropriete prop) {
        switch (prop) {
            case PROP_MINUTE:
                return 0;
            case PROP_HEURE:
                return 1;
            case PROP_JOURDUMOIS:
                return 2;
            case PROP_MOIS:
                return 3;
            case PROP_JOURDELASEMAINE:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public WDObjet getProp(EWDPropriete prop) {
        // Field properties are tested first, so they never reach the switch below.
        int champ = getChamp(prop);
        if (champ >= 0) {
            return new WDChaine(valeurs[champ]);
        }
        switch (prop) {
            case PROP_TYPE:
                return new WDEntier4(type);
            case PROP_TYPEFIN:
                return new WDEntier4(typeFin);
            case PROP_OCCURRENCE:
                return new WDEntier4(occurrences);
            case PROP_DATEFIN:
                // Returns the end date object itself; setProp copies into it with setValeur and
                // never replaces it.
                return dateFin;
            default:
                return super.getProp(prop);
        }
    }

    @Override
    public void setProp(EWDPropriete prop, WDObjet valeur) {
        int champ = getChamp(prop);
        if (champ >= 0) {
            // Trimming here lets parseValues detect an unset field by its length alone, so blank
            // input becomes an unset field.
            valeurs[champ] = valeur.getString().trim();
            return;
        }
        switch (prop) {
            case PROP_TYPE:
                type = valeur.getInt();
                break;
            case PROP_TYPEFIN:
                typeFin = valeur.getInt();
                break;
            case PROP_OCCURRENCE:
                occurrences = valeur.getInt();
                break;
            case PROP_DATEFIN:
                dateFin.setValeur(valeur);
                break;
            default:
                super.setProp(prop, valeur);
                break;
        }
    }

    public String getMinutesText() {
        return valeurs[0];
    }

    public String getHoursText() {
        return valeurs[1];
    }

    public String getDaysOfMonthText() {
        return valeurs[2];
    }

    public String getMonthsText() {
        return valeurs[3];
    }

    public String getDaysOfWeekText() {
        return valeurs[4];
    }

    /**
     * Lit les valeurs de la répétition personnalisée : pour chaque champ renseigné, l'ensemble de ses valeurs
     * (la valeur 99 seule signifie "toutes les n").
     *
     * @param reference date de référence de la répétition.
     * @throws ParseException si une valeur n'est pas un nombre, un intervalle ou une fréquence valide du champ.
     */
    public RepetitionValues parseValues(WDDateHeure reference) throws ParseException {
        RepetitionValues resultat = new RepetitionValues();
        for (int champ = 0; champ < valeurs.length; champ++) {
            String texte = valeurs[champ];
            if (texte.length() > 0) {
                // Keys run from 1 to 5: minutes are key 1 and days of the week key 5.
                resultat.put(champ + 1, parseChamp(texte, BORNES[champ][0], BORNES[champ][1]));
            }
        }
        return resultat;
    }

    private static Set<Integer> parseChamp(String texte, int min, int max) throws ParseException {
        Set<Integer> resultat = new TreeSet<Integer>();
        if (texte.startsWith("*/")) {
            lireNombre(texte.substring(2), 1, Integer.MAX_VALUE, texte, 2);
            resultat.add(99);
            return resultat;
        }
        int position = 0;
        // The -1 limit keeps empty elements, so "1,,3" or a trailing comma fails in lireNombre
        // instead of being dropped.
        for (String element : texte.split(",", -1)) {
            String partie = element.trim();
            // "*" adds every value of the field, for example 1 to 12 for months.
            if (partie.equals("*")) {
                ajouter(resultat, min, max);
            } else {
                // The dash is searched from index 1, so a leading minus sign stays part of a
                // number rather than starting a range. For example, "-5" is read as one number and
                // fails the bounds.
                int tiret = partie.indexOf('-', 1);
                int debut = lireNombre(tiret > 0 ? partie.substring(0, tiret) : partie, min, max, texte, position);
                // The end of a range must lie between its start and the field's maximum, so "10-5"
                // is rejected. In hours, "8-10" adds 8, 9 and 10; without a dash the range is the
                // single value.
                int fin = tiret > 0 ? lireNombre(partie.substring(tiret + 1), debut, max, texte, position + tiret + 1) : debut;
                ajouter(resultat, debut, fin);
            }
            // The offset advances by the untrimmed element plus its comma, so it stays the start
            // of each element in the whole text. For "1,5-3" the second element starts at 2, and
            // its range end fails at 2 + 1 + 1 = 4.
            position += element.length() + 1;
        }
        return resultat;
    }

    private static void ajouter(Set<Integer> ensemble, int debut, int fin) {
        // Both ends are included. A set makes overlapping ranges and repeated values harmless, and
        // the TreeSet keeps them in ascending order.
        for (int i = debut; i <= fin; i++) {
            ensemble.add(i);
        }
    }

    private static int lireNombre(String texte, int min, int max, String source, int position) throws ParseException {
        try {
            // Surrounding spaces are allowed. A non-number and an out-of-range number end in the
            // same ParseException, which carries the whole field text and the offset of this part.
            int valeur = Integer.parseInt(texte.trim());
            if (valeur >= min && valeur <= max) {
                return valeur;
            }
        } catch (NumberFormatException e) {
        }
        throw new ParseException(source, position);
    }
}
