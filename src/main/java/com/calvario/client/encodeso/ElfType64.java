/*
 * Plain Java holders that mirror the ELF64 relocation, symbol, file header, program header and
 * section header records, with one ready instance of each. The fields are signed Java types, so
 * unsigned values above a type's maximum read as negative.
 */
package com.calvario.client.encodeso;

public class ElfType64 {
    /**
     * The record classes are inner rather than static, so any further instance has to be created
     * through an ElfType64 object.
     */
    public elf64_rel    rel     = new elf64_rel();
    public elf64_rela   rela    = new elf64_rela();
    public elf64_sym    sym     = new elf64_sym();
    public elf64_hdr    hdr     = new elf64_hdr();
    public elf64_phdr   phdr    = new elf64_phdr();
    public elf64_shdr   shdr    = new elf64_shdr();

    public class elf64_rel {
        /**
         * Under the ELF64 standard, r_info carries the symbol index in its high 32 bits and the
         * relocation type in its low 32.
         */
        public long r_offset;
        public long r_info;
    }

    public class elf64_rela {
        public long r_offset;
        public long r_info;
        public long r_addend;
    }

    public class elf64_sym {
        public int st_name;
        public char st_info;
        public char st_other;
        public short st_shndx;
        public long st_value;
        public long st_st_size;
    }

    public class elf64_hdr {
        /**
         * The 16 identification bytes that open an ELF file, starting with its magic number.
         */
        public byte  e_ident[] = new byte[16];
        public short e_type;
        public short e_machine;
        public int   e_version;
        public long  e_entry;
        public long  e_phoff;
        public long  e_shoff;
        public int   e_flags;
        public short e_ehsize;
        public short e_phentsize;
        public short e_phnum;
        public short e_shentsize;
        public short e_shnum;
        public short e_shstrndx;
    }

    public class elf64_phdr {
        public int  p_type;
        public int  p_flags;
        public long p_offset;
        public long p_vaddr;
        public long p_paddr;
        public long p_filesz;
        public long p_memsz;
        public long p_align;
    }

    public class elf64_shdr {
        public int  sh_name;
        public int  sh_type;
        public long sh_flags;
        public int  sh_addr;
        public int  sh_offset;
        public long sh_size;
        public int  sh_link;
        public int  sh_info;
        public long sh_addralign;
        public long sh_entsize;
    }
}
