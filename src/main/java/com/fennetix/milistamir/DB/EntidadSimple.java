package com.fennetix.milistamir.DB;

/**
 * Id and name of one row of the especialidad, ca, provincia or localidad tables; id -1 stands for
 * a name that is not in the table.
 */
public class EntidadSimple {

    /**
     * These fields are package-private, so code in the DB package can read or set them without the
     * getters.
     */
    int id;
    String nombre;

    public EntidadSimple(int id, String nombre){
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

}
