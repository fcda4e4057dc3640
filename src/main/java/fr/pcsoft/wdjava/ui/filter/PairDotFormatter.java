/*
 * Reformats the typed text as its digits alone, grouped in pairs from the right and joined by
 * dots; other characters are dropped.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class PairDotFormatter implements TextFilter {

    /**
     * Contrôle de saisie encapsulé par le conteneur
     */
    final InputField inputField;

    PairDotFormatter(InputField field) {
        inputField = field;
    }

    @Override
    public String format(String in, int saisie, SaisieControl ctrl)
    {
        // Empty input returns early; non-empty input with no digits yields an empty string.
        if(in.equals(""))
            return in;
        StringBuffer out = new StringBuffer();
        int longueur = in.length();
        StringBuffer chaineSansPointes = new StringBuffer();
        int i = 0;
        for(; i < longueur; i++)
        {
            char salut = in.charAt(i);
            if(Character.isDigit(salut))
                chaineSansPointes.append(salut);
        }

        longueur = chaineSansPointes.length();
        // An odd count puts a single digit first: "12345" gives "1.23.45", "1234" gives "12.34",
        // and "1" stays "1".
        if(longueur % 2 != 0)
        {
            out.append(chaineSansPointes.charAt(0));
            if(longueur > 1)
                out.append('.');
            i = 1;
        } else
        {
            i = 0;
        }
        while(i < longueur)
        {
            out.append(chaineSansPointes.charAt(i));
            out.append(chaineSansPointes.charAt(i + 1));
            i += 2;
            if(i < longueur)
                out.append('.');
        }
        return out.toString();
    }
}
