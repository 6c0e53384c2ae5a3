package com.rennelio.duolabaoagent.entity;

/**
 * One cell of the declaration statistics grid: a status, its label and how many declarations
 * have it.
 */
public class DeclareStatisListItemVO {
    private String status;
    private String name;
    private String number;

    public DeclareStatisListItemVO(String status, String name, String number) {
        this.status = status;
        this.name = name;
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
