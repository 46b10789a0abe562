-- The C801 loader's database, one file for the three connections of params.properties:
-- declaratie is the main database's (conDecl); c801, amef and certificat the copy's (conAmef);
-- cereri_servicii.cerere the requests' (conCereri). Each function takes the in parameters of
-- DbAccessImpl's call and returns one column per out parameter that it registers.
create schema if not exists c801_loader;
create schema if not exists cereri_servicii;
create sequence if not exists c801_loader.nr_inregistrare;
create sequence if not exists c801_loader.nr_unic;

create table if not exists c801_loader.declaratie (
	id_decl bigint primary key, nr_inregistrare varchar, data_inregistrare varchar,
	finalizata boolean not null default false, an_r varchar, luna_r varchar, totalplata_a varchar,
	cif varchar, den_soc varchar, adresa_soc varchar, cif_rep varchar, nume_rep varchar,
	adresa_rep varchar, tip_act varchar, data_ci_rep varchar, serie_ci_rep varchar, nr_ci_rep varchar,
	eliberat_ci_rep varchar, calitate_rep varchar);
create table if not exists c801_loader.c801 (like c801_loader.declaratie);
create table if not exists c801_loader.certificat (
	id serial primary key, id_decl bigint not null, jud integer not null, data date not null default current_date);
create table if not exists c801_loader.amef (
	id_decl bigint not null, tip varchar, model varchar, config varchar, serie varchar,
	nr_autoriz varchar, data_autoriz varchar, jud varchar, loc varchar, strada varchar,
	rest_adr varchar, tip_activitate varchar, nr_taxi varchar, id_certificat integer, nr_unic varchar);
create table if not exists cereri_servicii.cerere (
	id serial primary key, utilizator varchar, tip_cerere varchar, parametri varchar, format varchar,
	aplicatie varchar, detalii varchar, p1 integer, p2 integer, indicator varchar,
	data timestamp not null default now());

-- main: registers the declaration that the main connection named in dec.id_decl
create or replace function c801_loader.insert_c801(varchar, varchar, varchar, varchar, varchar,
	varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar,
	out _return varchar, out report integer, out id_decl bigint, out nr_inregistrare varchar,
	out data_inregistrare varchar) language plpgsql as $$
begin
	id_decl := current_setting('dec.id_decl')::bigint;
	nr_inregistrare := 'C801-' || lpad(nextval('c801_loader.nr_inregistrare')::text, 8, '0');
	data_inregistrare := to_char(current_date, 'dd.mm.yyyy');
	delete from c801_loader.declaratie d where d.id_decl = insert_c801.id_decl;
	insert into c801_loader.declaratie values (id_decl, nr_inregistrare, data_inregistrare, false,
		$1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15);
	report := 0;
end $$;

create or replace function c801_loader.end_declaratie(p_id integer, out _return varchar,
	out report integer) language plpgsql as $$
begin
	update c801_loader.declaratie set finalizata = true where id_decl = p_id;
	report := 0;
	if not found then
		_return := 'declaratia ' || p_id || ' nu exista';
		report := 4;
	end if;
end $$;

-- conAmef: the copy, under the main database's id; it is the current declaration of the transaction
create or replace function c801_loader.insert_c801(varchar, varchar, varchar, varchar, varchar,
	varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar, varchar,
	bigint, varchar, varchar, out _return varchar, out report integer) language plpgsql as $$
begin
	insert into c801_loader.c801 values ($16, $17, $18, false,
		$1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15);
	perform set_config('c801.id_decl', $16::text, true);
	report := 0;
end $$;

create or replace function c801_loader.insert_amef(varchar, varchar, varchar, varchar, varchar,
	varchar, varchar, varchar, varchar, varchar, varchar, varchar, out _return varchar,
	out report integer, out jud integer, out num_reg varchar) language plpgsql as $$
begin
	insert into c801_loader.amef values (current_setting('c801.id_decl')::bigint,
		$1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12);
	jud := coalesce($7::integer, -1);
	num_reg := 'registrul AMEF al judetului ' || $7;
	report := 0;
end $$;

-- one certificate for the current declaration's AMEF of a county, each AMEF numbered
create or replace function c801_loader.creare_certificat(p_jud integer, out _return varchar,
	out report integer, out params_cerere varchar) language plpgsql as $$
declare
	v_decl bigint := current_setting('c801.id_decl')::bigint;
	v_id integer;
begin
	insert into c801_loader.certificat (id_decl, jud) values (v_decl, p_jud) returning id into v_id;
	update c801_loader.amef a set id_certificat = v_id,
		nr_unic = 'AMEF' || lpad(nextval('c801_loader.nr_unic')::text, 10, '0')
		where a.id_decl = v_decl and a.jud::integer = p_jud;
	params_cerere := 'id_certificat=' || v_id || ';id_decl=' || v_decl || ';jud=' || p_jud;
	report := 0;
end $$;

create or replace function c801_loader.delete_all(p_id bigint, out _return varchar,
	out report integer) language plpgsql as $$
begin
	delete from c801_loader.amef where id_decl = p_id;
	delete from c801_loader.certificat where id_decl = p_id;
	delete from c801_loader.c801 where id_decl = p_id;
	report := 0;
end $$;

-- conCereri
create or replace function cereri_servicii.ins_cerere(varchar, varchar, varchar, varchar, varchar,
	varchar, integer, integer, varchar, out _return varchar, out cerere_id integer)
	language plpgsql as $$
begin
	insert into cereri_servicii.cerere (utilizator, tip_cerere, parametri, format, aplicatie,
		detalii, p1, p2, indicator) values ($1, $2, $3, $4, $5, $6, $7, $8, $9)
		returning id into cerere_id;
end $$;
