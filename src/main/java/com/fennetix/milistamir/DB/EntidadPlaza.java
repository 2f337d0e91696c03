package com.fennetix.milistamir.DB;

/**
 * Slots of one chosen place, as kept in the plazas table: id is the milistamir id, nplazas the
 * total and ocupadas the slots already taken.
 */
public class EntidadPlaza {

    int id;
    int nplazas;
    int ocupadas;

    /**
     * Leaves id, nplazas and ocupadas at 0, the int defaults, until code in this package sets the
     * fields directly.
     */
    public EntidadPlaza(){}

    public EntidadPlaza(int id, int nplazas, int ocupadas){
        this.id = id;
        this.nplazas = nplazas;
        this.ocupadas = ocupadas;
    }

    public int getNplazas() {
        return nplazas;
    }

    public int getOcupadas() {
        return ocupadas;
    }

}
